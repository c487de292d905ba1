/*
 * Drives the lobby window through ordered steps against the local server from Banco.servidor, with
 * the client logged in as ana and the socket players luis and pepe sending raw protocol lines. The
 * tests share static state, the two players and the lobby itself, so each numbered test expects
 * the games, seats and language left by the previous one. Helpers read the lobby's text panes,
 * type chat and open the game list. partida asks the server for P_LIST and finds a game id by its
 * first player. recuperarLeeLaListaDePartidas only parses a fixed string and uses none of that
 * shared state.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.ResourceBundle;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;

/**
 * La ventana de inicio: ana entra con su cool.config; luis y pepe, jugadores de socket,
 * chatean, crean partidas y se unen. Cada prueba sigue donde la anterior dejó la sala. Un diálogo modal inesperado
 * bloquearía el clic: el tiempo máximo hace que falle en vez de colgarse.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
@Timeout(150)
class SalaTest
{
  /**
   * Both stay null until the tests that create them, luis in order 3 and pepe in order 7.
   */
  static Banco.Jugador luis, pepe;

  @BeforeAll
  static void arrancar() throws Exception
  {
    Banco.servidor();
    Banco.cliente("ana", "ana");
  }

  @Test
  @Order(1)
  void entrarConLaCuentaGuardada()
  {
    Banco.esperarTexto(Conti.ventanaInicio, f.i18n("iNadie"), 30); // La pista de la sala: no hay nadie más
    assertEquals(f.i18n("iBienvenida-") + ", ana", PanelDatos.bienvenido.getText());
    // The avatar button must carry the image Avatar.devImagen gives for the path stored in
    // cool.config.
    assertEquals(Avatar.devImagen("/FA01.png"), ((javax.swing.ImageIcon) PanelDatos.botonAvatar.getIcon()).getImage());
    assertTrue(Banco.texto(Conti.ventanaInicio).contains(f.i18n("sSinPartidas")));
    // With no games, slot 0 of the combo holds a placeholder entry, not a Partida.
    assertEquals(f.i18n("iNoGames"), PanelDatos.listaPartidas.getItemAt(0).toString());
    assertTrue(panel(0).getText().contains("ana"));
  }

  @Test
  @Order(2)
  void chatearSinNadieLoDice() throws Exception
  {
    escribir("hola");
    Banco.esperarTexto(Conti.ventanaInicio, f.i18n("iEsperaEntre"), 10);
    // The chat pane shows the waiting hint instead of echoing ana's own line.
    assertFalse(panel(1).getText().contains("ana " + f.i18n("mDice")));
  }

  @Test
  @Order(3)
  void chatearConLuisYUnSmiley() throws Exception
  {
    luis = new Banco.Jugador("luis", "luis");
    Banco.esperar(() -> panel(0).getText().contains("luis"), 10, "luis en la lista");
    SwingUtilities.invokeAndWait(() -> PanelChat.mensaje.setText("hola "));
    Banco.pulsar(PanelChat.botonSmiley);
    // Index 3 of the smiley window's buttons must match Interfaz.listaSmileys[3], which the icon
    // check below relies on.
    Banco.pulsar(Banco.todos(Banco.ventana(VentanaSmiley.class, 10), JButton.class).get(3)); // ;)
    Banco.pulsar(PanelChat.boton);
    // The smiley reaches the wire as plain text after the sender's name.
    assertEquals("CHATINana hola ;)", luis.esperar("CHATIN"));
    luis.enviar("CHATINluis buenas");
    // (?s) lets .* cross line breaks; each line must show a [hh:mm] stamp, with ana's line before
    // luis's.
    Banco.esperar(() -> panel(1).getText().matches("(?s).*ana " + f.i18n("mDice") + " \\[\\d\\d:\\d\\d\\]: hola ;\\).*luis "
      + f.i18n("mDice") + " \\[\\d\\d:\\d\\d\\]: buenas.*"), 10, "las dos líneas");
    StyledDocument d = panel(1).getStyledDocument();
    // Offset of the smiley in the plain text; the character element there must carry the icon
    // attribute.
    int i = panel(1).getText().indexOf(";)");
    assertEquals(Interfaz.listaSmileys[3].getImage(),
      ((javax.swing.ImageIcon) StyleConstants.getIcon(d.getCharacterElement(i).getAttributes())).getImage());
  }

  @Test
  @Order(4)
  void cambiarAlIngles() throws Exception
  {
    // Loaded straight from the bundle so expected English strings do not depend on f.i18n's
    // current language.
    ResourceBundle en = ResourceBundle.getBundle("conti", Interfaz.enLocale);
    Banco.pulsar(PanelDatos.botonEN);
    assertEquals(en.getString("iEmpezar"), PanelDatos.nueva.getText());
    assertEquals(en.getString("pEnviar"), PanelChat.boton.getText());
    assertEquals(en.getString("iBienvenida-") + ", ana", PanelDatos.bienvenido.getText());
    assertTrue(panel(1).getText().contains(en.getString("iCambiadoIdioma")));
    luis.enviar("CHATINluis hello");
    // A message arriving after the switch must also use the English label.
    Banco.esperarTexto(Conti.ventanaInicio, "luis " + en.getString("mDice") + " [", 10); // Lo que llega después, también
  }

  @Test
  @Order(5)
  void crearPartidaTrasLaEspera() throws Exception
  {
    Banco.pulsar(PanelDatos.nueva);
    // Three players, which is why the expected message below contains " 3 ".
    SwingUtilities.invokeAndWait(() -> PanelDatos.nJugSp.setValue(3));
    assertFalse(PanelDatos.textoKey.isEnabled()); // La clave, sólo premium
    Banco.pulsar(PanelDatos.boton); // Aún en la espera: no se crea
    Banco.esperarTexto(Conti.ventanaInicio, f.i18n("iDebesTodavia"), 5);
    assertFalse(Inicio.datosCargados);
    // The second press only works once the countdown PanelDatos.cuenta has run out; allows up to
    // 40 s.
    Banco.esperar(() -> PanelDatos.cuenta <= 0, 40, "el fin de la espera");
    Banco.pulsar(PanelDatos.boton);
    Banco.esperarTexto(Conti.ventanaInicio, f.i18n("iEmpezando") + " 3 " + f.i18n("iJug") + " (" + f.i18n("iSinClave") + ")", 10);
    Banco.esperarTexto(Conti.ventanaInicio, f.i18n("iPuesto") + " 1. " + f.i18n("iEsperaOtros"), 10);
    luis.esperar("mNUEVP03ana");
    Banco.esperar(() -> PanelDatos.boton.getText().equals(f.i18n("iBotonReiniciar")), 10, "«Reiniciar»");
  }

  @Test
  @Order(6)
  void dejarLaPartidaEnEsperaLiberaElPuesto() throws Exception
  {
    // partida looks up ana's game by its first player and luis joins it, taking seat 2.
    luis.enviar("P_JOIN" + partida(luis, "ana"));
    Banco.esperarTexto(Conti.ventanaInicio, "luis " + f.i18n("mAcabaEntrar") + ". " + f.i18n("iTocado-a") + " 2.", 10);
    Banco.pulsar(PanelDatos.boton); // «Reiniciar»
    // Pressing Reiniciar in a waiting game makes the server send luis a JSALE naming ana.
    luis.esperar("JSALE 1ana");
    Banco.esperarTexto(Conti.ventanaInicio, f.i18n("iAbandonastePremium"), 10);
    Banco.esperar(() -> PanelDatos.boton.getText().equals(f.i18n("iBotonOK")) && PanelDatos.unirse.isSelected(), 10, "la sala");
  }

  @Test
  @Order(7)
  void listarLasPartidas() throws Exception
  {
    pepe = new Banco.Jugador("pepe", "pepe");
    // The suffix after the player count makes this game private; the list marks it with a leading
    // "*".
    pepe.enviar("P_NEW 2clav");
    pepe.esperar("INICIO201");
    abrirLista();
    String[] l = new String[PanelDatos.listaPartidas.getItemCount()];
    for (int i = 0; i < l.length; i++)
      l[i] = String.valueOf(PanelDatos.listaPartidas.getItemAt(i));
    String esperando = "  -  " + f.i18n("sEsperando");
    // The last entry prints "null" because String.valueOf is given a null item at the end of the
    // combo.
    assertArrayEquals(new String[] {"1/3 " + f.i18n("iJug") + ": luis" + esperando, "* 1/2 " + f.i18n("iJug") + ": pepe"
      + esperando, "null"}, l);
    assertEquals(0, PanelDatos.listaPartidas.getSelectedIndex());
    // partida returns a String, so the id is turned into text for the comparison.
    assertEquals(partida(luis, "luis"), "" + Inicio.partidaId);
  }

  @Test
  @Order(8)
  void unirseAUnaPrivadaSinPremiumSeNiega() throws Exception
  {
    // Index 1 is pepe's private game from the previous step.
    SwingUtilities.invokeAndWait(() -> PanelDatos.listaPartidas.setSelectedIndex(1));
    Banco.pulsar(PanelDatos.boton);
    Banco.esperarTexto(Conti.ventanaInicio, f.i18n("iKeyNoPrem"), 5);
    assertFalse(Inicio.datosCargados);
  }

  @Test
  @Order(9)
  void mirarComoInvitada() throws Exception
  {
    pepe.enviar("P_NEW 2");
    pepe.esperar("INICIO201");
    // With luis in it, pepe's two-player game is full, so ana can only watch.
    luis.enviar("P_JOIN" + partida(luis, "pepe")); // Mesa completa
    luis.esperar("NOMBRE");
    abrirLista();
    SwingUtilities.invokeAndWait(() -> PanelDatos.listaPartidas.setSelectedIndex(1));
    Banco.pulsar(PanelDatos.boton);
    Banco.esperar(() -> Conti.ventana != null && Conti.ventana.isShowing() && Interfaz.panelInv.isShowing(), 30, "la mesa");
    luis.esperar("INVTDO5Fana");
    // As a guest every game action is disabled while the guest chat line stays enabled.
    Banco.esperar(() -> Arrays.stream(Menu.acciones).noneMatch(JMenuItem::isEnabled) && Mensajes.mensaje.isEnabled(), 10,
      "sin acciones de juego y con el chat de invitados");
    assertEquals(5, Conti.id);
    assertTrue(Banco.texto(Interfaz.panelInv).contains("pepe") && Banco.texto(Conti.ventana).contains(f.i18n("mPartidaInv-a")));
    luis.enviar("INVCHT0"); // Los jugadores cierran el chat de invitados
    Banco.esperar(() -> !Mensajes.mensaje.isEnabled(), 10, "el chat de invitados cerrado");
    SwingUtilities.invokeAndWait(() -> Conti.ventana.dispatchEvent(new WindowEvent(Conti.ventana, WindowEvent.WINDOW_CLOSING)));
    Banco.esperar(() -> Conti.ventanaInicio.isVisible() && PanelDatos.boton.getText().equals(f.i18n("iBotonOK")), 10, "la sala");
    f.esperar(1000); // Conti.main mira cada 500 ms si la mesa sigue: un «Jugar» antes se perdería
  }

  @Test
  @Order(10)
  void unirseAUnaPartidaAbreLaMesa() throws Exception
  {
    luis.enviar("P_NEW 2");
    luis.esperar("INICIO201");
    abrirLista(); // Queda elegida la primera libre, la de luis
    Banco.pulsar(PanelDatos.boton);
    luis.esperar("mACCON2ana");
    // Names come with their avatar paths, in seat order.
    assertEquals("NOMBRE luis /A02.png ana /FA01.png ", luis.esperar("NOMBRE"));
    Banco.esperar(() -> Conti.ventana.isShowing() && !Conti.ventanaInicio.isVisible(), 30, "la mesa");
    String t = Banco.texto(Conti.ventanaInicio);
    assertTrue(t.contains(f.i18n("iUniendote") + " 2 " + f.i18n("iJug")) && t.contains(f.i18n("iPuesto") + " 2")
      && t.contains("luis " + f.i18n("iYaDentro") + " 1."), t);
    assertEquals(1, Conti.id);
    assertFalse(Interfaz.panelInv.isVisible());
  }

  @Test
  void recuperarLeeLaListaDePartidas()
  {
    // Records end in ';' and start with the id; from field 5 on come the player names. Here id 4
    // lists luis and pepe as 2/2, and id 7 lists ana as 1/4. The record with "ab" where the first
    // has "---" is shown with a leading "*".
    Partida[] p = Partida.recuperar("4 2 2 3 --- luis pepe;7 4 1 7 ab ana;").toArray(new Partida[0]);
    assertEquals("2/2 " + f.i18n("iJug") + ": luis, pepe  -  " + f.i18n("mTTT"), p[0].toString());
    assertEquals("* 1/4 " + f.i18n("iJug") + ": ana  -  " + f.i18n("sFinalizada"), p[1].toString());
    assertEquals(7, p[1].id);
    // Empty input gives an empty list.
    assertTrue(Partida.recuperar("").isEmpty());
  }

  /** La lista de conectados (0) o el chat (1) de la sala. */
  static JTextPane panel(int i)
  {
    // Uses the first PanelChat in the lobby; the order of its JTextPanes decides which index is
    // the list and which the chat.
    return Banco.todos(Banco.todos(Conti.ventanaInicio, PanelChat.class).get(0), JTextPane.class).get(i);
  }

  static void escribir(String texto) throws Exception
  {
    // The text is set on the event thread before the send button is clicked.
    SwingUtilities.invokeAndWait(() -> PanelChat.mensaje.setText(texto));
    Banco.pulsar(PanelChat.boton);
  }

  /** Abre y cierra la lista de partidas, como quien la despliega (la pide al servidor). */
  static void abrirLista() throws Exception
  {
    SwingUtilities.invokeAndWait(PanelDatos.listaPartidas::showPopup);
    SwingUtilities.invokeAndWait(PanelDatos.listaPartidas::hidePopup);
  }

  /** El número de la partida cuyo primer jugador es ese, según la lista que el servidor da al jugador j. */
  static String partida(Banco.Jugador j, String primero)
  {
    // Clears old P_LIST replies so esperar returns the answer to this request.
    j.recibidos.removeIf(m -> m.startsWith("P_LIST"));
    j.enviar("P_LIST");
    // Drops the six-character "P_LIST" prefix. In each record field 5 is the first player, and the
    // id is the text before the first space.
    for (String r : j.esperar("P_LIST").substring(6).split(";"))
      if (r.split(" ")[5].equals(primero))
        return r.substring(0, r.indexOf(' '));
    // With no match "?" goes back to the caller, so a following P_JOIN or comparison cannot
    // succeed.
    return "?";
  }
}
