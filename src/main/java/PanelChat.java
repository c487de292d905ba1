final class PanelChat extends javax.swing.JPanel{
  static javax.swing.JTextField mensaje=new javax.swing.JTextField();
  static javax.swing.JButton boton=new javax.swing.JButton(), botonSmiley=new javax.swing.JButton();
  static int bajaRes;
  static boolean premium;
  static javax.swing.text.SimpleAttributeSet atribNormal=new javax.swing.text.SimpleAttributeSet(), atribNegrita=new javax.swing.text.SimpleAttributeSet();
  static void mostrar(String t){}
  static void mostrar(String t, String e){}
  static void mostrar(String t, String e, java.awt.Color c){}
  static void mostrar_(String t){}
  static void mostrar_(String t, String e){}
  static void mostrar_(String t, String e, java.awt.Color c){}
  static void mostrarLista(String l){}
  static void insertIcon(javax.swing.ImageIcon i){}
  static void insertLink(String url, String t){}
  static void reiniciarI18N(){}
  }
