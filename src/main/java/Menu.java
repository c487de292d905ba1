final class Menu extends javax.swing.JMenuBar{
  static boolean ordenando;
  static javax.swing.JCheckBoxMenuItem chatInv=new javax.swing.JCheckBoxMenuItem();
  static javax.swing.JMenuItem[] acciones=new javax.swing.JMenuItem[0], ayuda=new javax.swing.JMenuItem[6];
  static javax.swing.JCheckBoxMenuItem[] opciones=new javax.swing.JCheckBoxMenuItem[4];
  static javax.swing.JMenuItem o1, o2, o3;
  Menu(javax.swing.JFrame v){}
  }
