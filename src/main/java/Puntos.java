final class Puntos extends javax.swing.JPanel{
  static String[] puntos=new String[10];
  }
