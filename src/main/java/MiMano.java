final class MiMano extends javax.swing.JPanel{
  static int indice, solape, margen, ancho=600, alto=120;
  static int[] tempI=new int[60];
  static Mano miMano=new Mano();
  static void inicializar(){}
  static final class Mano{
    int nCartas;
    Carta[] cartas=new Carta[60];
    void insertarIni(Carta c){}
    Carta extraer(int i){return null;}
    boolean esVacio(){return nCartas==0;}
    }
  }
