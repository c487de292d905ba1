final class VentanaAvatar extends javax.swing.JDialog{
  VentanaAvatar(javax.swing.JFrame v){super(v);}
  }
