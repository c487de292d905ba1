final class VentanaEditar extends javax.swing.JDialog{
  static String clave, email, loc;
  static javax.swing.JLabel mensaje2=new javax.swing.JLabel();
  VentanaEditar(javax.swing.JFrame v){super(v);}
  }
