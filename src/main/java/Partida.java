final class Partida{
  int id, juego, nCon, nJug;
  String pKey="---";
  String[] nombres=new String[0];
  Partida(int n){nJug=n;}
  static java.util.Set<Partida> recuperar(String s){return new java.util.LinkedHashSet<Partida>();}
  }
