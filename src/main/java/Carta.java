final class Carta{
  boolean sinValidar;
  static Carta deCode(int c){return null;}
  static int code(Carta c){return 99;}
  int devValor(){return 0;}
  int devPalo(){return 0;}
  }
