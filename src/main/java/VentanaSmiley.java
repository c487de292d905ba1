final class VentanaSmiley extends javax.swing.JDialog{
  VentanaSmiley(Interfaz v){super(v);}
  }
