final class VentanaCambiar extends javax.swing.JDialog{
  VentanaCambiar(javax.swing.JFrame v){super(v);}
  }
