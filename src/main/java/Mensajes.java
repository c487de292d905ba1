final class Mensajes extends javax.swing.JPanel{
  static javax.swing.JTextField mensaje=new javax.swing.JTextField();
  static javax.swing.JButton enviar=new javax.swing.JButton();
  static void mostrar(String t){}
  static void mostrar(String t, String e){}
  static void mostrar(String t, String e, java.awt.Color c){}
  static void mostrar_(String t){}
  static void mostrar_(String t, String e){}
  static void mostrar_(String t, String e, java.awt.Color c){}
  }
