final class Bajadas extends javax.swing.JPanel{
  static Carta[][] bajadas=new Carta[4][45];
  static boolean[][] fijas=new boolean[4][45];
  static boolean[] bajado=new boolean[5];
  static int[] puntos=new int[4];
  static int idPrevio=-1, solape;
  static boolean seleccionada, mostrarMano;
  static void inicializar(){}
  }
