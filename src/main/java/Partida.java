import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * One game of the lobby list (P_LIST), an item of PanelDatos.listaPartidas. The placeholder
 * entries built with Partida(2) have id -1 (no games, or only finished ones), -2 (all full) or -3
 * (you are already in a game).
 */
final class Partida
{
  int id, nCon, nJug;

  /**
   * Hand being played: -1 waiting for players, 0..6 a Conti.juegos hand, 7 finished.
   */
  int juego = -1;

  /**
   * "---" public; otherwise the key of a private game.
   */
  String pKey = "---";

  String[] nombres = new String[0];

  Partida(int nJug)
  {
    this.nJug = nJug;
  }//Partida(int)

  /**
   * Parses a P_LIST payload, records "<id> <nJug> <nCon> <juego> <pKey>{ <name>}×nCon;", into a
   * set in server order; empty for an empty payload.
   */
  static Set<Partida> recuperar(String lista)
  {
    Set<Partida> partidas = new LinkedHashSet<>();
    for (String r : lista.split(";"))
      if (!r.isEmpty())
      {
        String[] c = r.split(" ");
        Partida p = new Partida(Integer.parseInt(c[1]));
        p.id = Integer.parseInt(c[0]);
        p.nCon = Integer.parseInt(c[2]);
        p.juego = Integer.parseInt(c[3]);
        p.pKey = c[4];
        p.nombres = Arrays.copyOfRange(c, 5, c.length);
        partidas.add(p);
      }
    return partidas;
  }//recuperar(String)

  /**
   * The combo's line: "2/4 players: ana, luis  -  state" (state: waiting, the hand, finished),
   * a "* " in front of a private game; or the placeholder's text.
   */
  @Override
  public String toString()
  {
    switch (id)
    {
      case -1:
        return f.i18n("iNoGames");
      case -2:
        return f.i18n("iTodasCompletas");
      case -3:
        return f.i18n("iYaEnPartida");
    }
    return (pKey.equals("---") ? "" : "* ") + nCon + "/" + nJug + " " + f.i18n("iJug") + ": " + String.join(", ", nombres) + "  -  "
        + f.i18n(juego == 7 ? "sFinalizada" : juego < 0 ? "sEsperando" : Conti.juegos[juego]);
  }//toString()
}//Partida
