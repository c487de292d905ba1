final class VentanaNuevo extends javax.swing.JDialog{
  VentanaNuevo(javax.swing.JFrame v){super(v);}
  }
