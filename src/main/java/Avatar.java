/**
 * Pairs an avatar name with its loaded image and renders the name as a resource path such as
 * "/A01.png". The static devImagen looks up an image by that path among Inicio.avatares.
 * nombresAvatares holds 100 names, which matches the 100 indices the lookup visits.
 */
class Avatar{

// CONSTRUCTOR

  Avatar(String n, java.awt.Image i){
    nombre=n;
    imagen=i;
    }

// VARIABLES DE INSTANCIA

  String nombre;
  java.awt.Image imagen;

  static final String[] nombresAvatares={"A01", "A02", "A03", "A04", "A05", "A06", "B01", "B02", "B03", "B04", "B05", "C01", "C02", "C03", "C04", "C05", "D01", "D02", "D03", "D04", "D05", "E01", "E02", "E03", "E04", "E05","G01","G02","G03","G04","G05","H01","H02","H03","H04","H05","I01","I02","I03","I04","I05","J01","J02","J03","J04","J05","K01","K02","K03","K04","L01","L02","L03","L04","L05","M01","M02","M03","M04","M05", "FA01", "FA02", "FA03", "FA04", "FA05", "FB01", "FB02", "FB03", "FB04", "FB05", "FC01", "FC02", "FC03", "FC04", "FC05", "FD01", "FD02", "FD03", "FD04", "FD05", "FE01", "FE02", "FE03", "FE04", "FE05", "FG01", "FG02", "FG03", "FG04", "FG05", "FH01", "FH02", "FH03", "FH04", "FH05", "FI01", "FI02", "FI03", "FI04", "FI05"};

// MÉTODOS DE INSTANCIA

  public final String toString(){
    // Returns the path form that devImagen(String) matches against; for example, name "B03" gives
    // "/B03.png".
    return"/"+nombre+".png";
    }

  final java.awt.Image devImagen(){
    return imagen;
    }

// MÉTODOS ESTÁTICOS

  static final java.awt.Image devImagen(String n){
    // Visits indices i+10*j for 0..9 each, which covers 0 to 99 in the order 0, 10, 20, …, 1, 11,
    // and so on. The first matching entry wins, and null comes back when nothing matches.
    for(int i=0;i<10;i++)
      for(int j=0;j<10;j++)
        if(n.equals(Inicio.avatares.get(i+10*j).toString())||n.equals("/"+Inicio.avatares.get(i+10*j).toString()+".png"))
          return Inicio.avatares.get(i+10*j).devImagen();
    return null;
    }

  }
