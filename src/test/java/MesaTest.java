import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * La ventana de juego: el cliente es ana (puesto 1); luis (puesto 0), un jugador de socket, crea la
 * partida de dos (pepe crea otra cuando ana deja la suya). Cada prueba parte de donde dejó la mesa la anterior.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MesaTest
{
  static final StringBuffer enviados = new StringBuffer(); // Lo que el cliente manda al servidor
  static final List<Integer> manoL = new ArrayList<>(); // Las cartas de luis
  static Banco.Jugador luis;
  static int partida, marca, pozoDejado;
  static String manoDejada;

  @BeforeAll
  static void sentarse() throws Exception
  {
    Banco.servidor();
    luis = new Banco.Jugador("luis", "luis");
    luis.enviar("P_NEW 2");
    luis.esperar("INICIO201");
    Banco.cliente("ana", "ana");
    Banco.esperar(() -> Inicio.login && PanelDatos.partidasCargadas && Inicio.partidaId > 0, 30, "la partida de luis");
    partida = Inicio.partidaId;
    Cliente.out = new DataOutputStream(new FilterOutputStream(Cliente.out) {
      public void write(byte[] b, int o, int n) throws IOException
      {
        enviados.append(new String(b, o, n, "UTF-8"));
        out.write(b, o, n);
      }
    });
    Banco.pulsar(PanelDatos.boton);
    Banco.esperar(() -> Conti.ventana != null && Conti.ventana.isVisible() && Mesa.primera != null, 30, "el reparto");
    cartasLuis(7);
  }

  @Test
  @Order(1)
  void repartoNombraAlQueDaYAlQueEmpiezaYMuestraLasManos()
  {
    ver(f.i18n("mRepartes") + " luis " + f.i18n("mEmpezara"));
    ver(f.i18n("mPrimera") + ": \"" + Mesa.primera + "\"");
    assertEquals("DESCAR" + Carta.code(Mesa.primera) + "1000707", luis.esperar("DESCAR")); // Turno de luis
    assertEquals(7, MiMano.miMano.nCartas);
    assertEquals("[7, 7]", Arrays.toString(Mesa.nActual));
    assertFalse(Mesa.mostrarLogo);
  }

  @Test
  @Order(2)
  void robarFueraDeTurnoYDosVecesNoEnvia() throws Exception
  {
    marcar();
    mazo();
    ver(f.i18n("mNoTurno"));
    robaLuis();
    ver("luis " + f.i18n("mCogioMazo"));
    soltarLuis();
    ver(f.i18n("mTuTurno"));
    mazo();
    Banco.esperar(() -> MiMano.miMano.nCartas == 8, 10, "la carta del mazo");
    ver(f.i18n("mCogidoMazo"));
    assertEquals("TOMARM991", luis.esperar("TOMARM9")); // luis ve que ana roba
    mazo();
    ver(f.i18n("mTeTocaSoltarYaRobado"));
    assertEquals(1, veces("COGERM"));
  }

  @Test
  @Order(3)
  void descartarseConUnaSolaCartaElegida() throws Exception
  {
    marcar();
    pozo();
    ver(f.i18n("mYaRobado"));
    carta(0);
    carta(1);
    pozo();
    ver(f.i18n("mElige"));
    assertEquals(0, veces("SOLTAR"));
    carta(1);
    int c = Carta.code(MiMano.miMano.cartas[0]);
    pozo();
    luis.esperar("DESCAR" + c + "1");
    Banco.esperar(() -> Carta.code(Mesa.primera) == c && Mesa.turnoActual == 0, 10, "el descarte en el pozo");
    assertEquals(7, MiMano.miMano.nCartas);
  }

  @Test
  @Order(4)
  void robarContraDaElDescarteYUnaDeCastigo() throws Exception
  {
    marcar();
    Carta robada = Mesa.primera;
    robaLuis();
    Banco.esperar(() -> Conti.cartaRobable, 10, "el robo de luis");
    pozo();
    assertEquals("PIDERC1", luis.esperar("PIDERC"));
    ver(f.i18n("mHasSolicitado") + " " + f.i18n("mRobarContra").toUpperCase());
    pozo();
    ver(f.i18n("mYaSolicitado"));
    assertEquals(1, veces("PIDERC"));
    soltarLuis();
    assertTrue(luis.esperar("CONTRA").startsWith("CONTRA991"));
    ver(f.i18n("mHasRobado") + ": \"" + robada + "\"");
    ver(f.i18n("mCastigo"));
    Banco.esperar(() -> MiMano.miMano.nCartas == 9 && Mesa.nActual[1] == 9 && Mesa.turnoActual == 1, 10, "las dos cartas");
  }

  @Test
  @Order(5)
  void bajarValidarYAnular() throws Exception
  {
    marcar();
    carta(0);
    lugar(0, 0);
    ver(f.i18n("mTeTocaATiCoger")); // Antes de robar
    assertEquals(0, veces("BAJAR"));
    carta(0);
    mazo();
    Banco.esperar(() -> MiMano.miMano.nCartas == 10, 10, "la carta del mazo");
    String tres = codigos(MiMano.miMano.cartas, 3);
    carta(0);
    carta(1);
    carta(2);
    lugar(0, 0); // En su fila
    assertEquals(7, MiMano.miMano.nCartas);
    esperarV();
    assertEquals(tres, codigos(Bajadas.bajadas[1], 3));
    assertTrue(Bajadas.bajadas[1][2].sinValidar);
    mazo(); // V
    luis.esperar("MEBAJO1");
    luis.enviar("VALIDA");
    ver(f.i18n("mValidada"));
    Banco.esperar(() -> !Bajadas.bajadas[1][2].sinValidar, 10, "la bajada validada");
    int c = Carta.code(MiMano.miMano.cartas[0]);
    carta(0);
    lugar(1, 0); // En la fila de luis
    esperarV();
    mazo();
    luis.esperar("MEBAJO1");
    luis.enviar("SUBETE");
    ver(f.i18n("mInvalidada") + " LUIS");
    Banco.esperar(() -> Bajadas.bajadas[0][0] == null && MiMano.miMano.nCartas == 7, 10, "la carta de vuelta");
    assertEquals(c, Carta.code(MiMano.miMano.cartas[0]));
  }

  @Test
  @Order(6)
  void moverUnaCartaDeLaMesaPideValidarDeNuevo() throws Exception
  {
    int c = Carta.code(Bajadas.bajadas[1][0]);
    marcar();
    for (String respuesta : new String[] {"SUBETE", "VALIDA"}) { // Anular el movimiento lo deshace y lo dice
      luis.recibidos.clear();
      lugar(0, 0);
      lugar(0, 20);
      assertEquals("MOVER " + c + "1165145", luis.esperar("MOVER "));
      Banco.esperar(() -> Bajadas.bajadas[1][0] == null && Bajadas.bajadas[1][20] != null && Mesa.validarVisible, 10,
        "la carta movida");
      assertTrue(Bajadas.bajadas[1][20].sinValidar);
      mazo();
      luis.esperar("MEBAJO1");
      luis.enviar(respuesta);
      if (respuesta.equals("SUBETE")) {
        ver(f.i18n("mInvalidada") + " LUIS");
        Banco.esperar(() -> Bajadas.fijas[1][0] && Bajadas.bajadas[1][20] == null && !Conti.bajando, 10, "la carta en su sitio");
      }
    }
    Banco.esperar(() -> !Bajadas.bajadas[1][20].sinValidar, 10, "la mesa validada");
  }

  @Test
  @Order(7)
  void chatDeLaMesa() throws Exception
  {
    marcar();
    escribir("hola mesa");
    assertEquals("CHAT  ana hola mesa", luis.esperar("CHAT  "));
    ver("ana " + f.i18n("mDice"));
    luis.enviar("CHAT  luis buenas");
    ver("luis " + f.i18n("mDice"));
    ver(": buenas");
    luis.enviar("FINPDA1"); // Sola en la mesa
    Banco.esperar(() -> Conti.nAct == 1, 10, "la salida de luis");
    escribir("¿hay alguien?");
    ver(f.i18n("mNadiePart"));
    ver(f.i18n("mEsperaVuelvan"));
    luis.enviar("P_JOIN" + partida);
    Banco.esperar(() -> Conti.nAct == 2, 20, "la vuelta de luis");
    cartasLuis(Mesa.nActual[0]);
  }

  @Test
  @Order(8)
  void ordenarLaMano() throws Exception
  {
    String antes = codigos(MiMano.miMano.cartas, MiMano.miMano.nCartas);
    JMenuItem[] o = {Menu.o1, Menu.o2, Menu.o3};
    for (int modo = 0; modo < 3; modo++) {
      Banco.pulsar(o[modo]);
      Carta[] c = MiMano.miMano.cartas;
      for (int i = 1; i < MiMano.miMano.nCartas; i++) {
        int a = c[i - 1].devValor(), b = c[i].devValor(), pa = c[i - 1].devPalo(), pb = c[i].devPalo();
        assertTrue(modo == 0 ? a >= b : modo == 1 ? a <= b : b == 0 || a != 0 && (pa < pb || pa == pb && a <= b),
          "orden " + modo + ": " + Arrays.toString(Arrays.copyOf(c, MiMano.miMano.nCartas)));
      }
      assertEquals(antes, codigos(c, MiMano.miMano.nCartas));
    }
  }

  @Test
  @Order(9)
  void opcionesYAyuda() throws Exception
  {
    marcar();
    BooleanSupplier[] v = {() -> Inicio.sonido, () -> Inicio.musica, () -> Inicio.sonidoChat, null, null, () -> Inicio.mostrarNInv};
    for (int i : new int[] {0, 1, 2, 5})
      for (int k = 0; k < 2; k++) {
        boolean antes = v[i].getAsBoolean();
        Banco.pulsar(Menu.opciones[i]);
        assertEquals(!antes, v[i].getAsBoolean(), "opción " + i);
      }
    assertFalse(Menu.opciones[3].isEnabled() || Menu.opciones[4].isEnabled() || Menu.ayuda[5].isEnabled());
    Banco.pulsar(Menu.chatInv);
    assertEquals("INVCHT0", luis.esperar("INVCHT"));
    ver(f.i18n("mChatInvOFF"));
    Banco.pulsar(Menu.chatInv);
    assertEquals("INVCHT1", luis.esperar("INVCHT"));
    for (int i = 0; i < 4; i++)
      Banco.pulsar(Menu.ayuda[i]);
    for (String clave : new String[] {Conti.juegosL[6], "mAyudaJugar", "mAyudaPuntos", "mNoInv"})
      ver(f.i18n(clave));
    SwingUtilities.invokeLater(Menu.ayuda[4]::doClick);
    JDialog d = Banco.ventana(JDialog.class, 10);
    assertTrue(Banco.todos(d, JLabel.class).stream().anyMatch(l -> Conti.copyright.equals(l.getText())));
    SwingUtilities.invokeAndWait(d::dispose);
  }

  @Test
  @Order(10)
  void dejarLaMesaYEntrarEnOtraQueEmpiezaVacia() throws Exception
  {
    manoDejada = codigos(MiMano.miMano.cartas, MiMano.miMano.nCartas);
    pozoDejado = Carta.code(Mesa.primera);
    javax.sound.sampled.Clip sonido = Interfaz.audioInicio;
    Interfaz.audioInicio = null; // Como sin línea de sonido: dejar la mesa se dice igual
    cerrarMesa();
    Interfaz.audioInicio = sonido;
    assertEquals("JABAND111", luis.esperar("JABAND")); // luis ve quién se fue y que la partida espera
    luis.esperar("mJUDT1ana");
    Banco.Jugador pepe = new Banco.Jugador("pepe", "pepe");
    pepe.enviar("P_NEW 2");
    pepe.esperar("INICIO201");
    Inicio.mostrarMano = true; // Como tras una partida de copa: sin premium no sigue en la mesa nueva
    Inicio.mostrarRonda = true;
    assertEquals(-1, Conti.juego); // Los nombres, con la ronda y la mano, antes de la primera mano
    SwingUtilities.invokeAndWait(() -> Interfaz.mesa.mostrarNombres(new BufferedImage(400, 350, BufferedImage.TYPE_INT_RGB)
      .getGraphics(), Color.white, Interfaz.CLARO));
    entrar("pepe");
    Banco.esperar(() -> Conti.juego == 0 && Mesa.primera != null, 30, "el reparto en la mesa de pepe");
    assertTrue(Arrays.stream(Bajadas.bajadas).flatMap(Arrays::stream).allMatch(c -> c == null), "cartas de la mesa dejada");
    assertFalse(Inicio.mostrarMano || Menu.opciones[3].getState());
    cerrarMesa();
  }

  @Test
  @Order(11)
  void volverALaPartidaRestauraLaMesa() throws Exception
  {
    volver();
    ver(f.i18n("mTeTocaSoltar"));
    assertTrue(luis.esperar("JREINC1").startsWith("JREINC11"));
    assertEquals(manoDejada, codigos(MiMano.miMano.cartas, MiMano.miMano.nCartas));
    assertEquals(pozoDejado, Carta.code(Mesa.primera));
    assertEquals("[7, 7]", Arrays.toString(Mesa.nActual));
    assertTrue(Conti.enJuego && Conti.tocaSoltar && !Mesa.mostrarLogo);
  }

  @Test
  @Order(12)
  void cerrarLaManoDaLosPuntosYRepartelaSiguiente() throws Exception
  {
    marcar();
    for (int i = 0; i < 6; i++)
      carta(i);
    lugar(0, 25);
    esperarV();
    mazo();
    luis.esperar("MEBAJO1");
    luis.enviar("VALIDA"); // La última carta se descarta sola
    luis.esperar("PUNTOS0");
    luis.enviar("MANOOK0" + manoL.stream().map(String::valueOf).reduce("", String::concat));
    ver(f.i18n("mHasCerrYVasGan"));
    ver(f.i18n("mFinMano"));
    String[] t = Puntos.puntos[0].split(" ");
    assertEquals("-10", t[4]);
    assertEquals(Bajadas.puntos[0], Integer.parseInt(t[2]));
    Banco.esperar(() -> Bajadas.bajadas[0][manoL.size() - 1] != null, 10, "la mano de luis");
    assertEquals(codigos(manoL.stream().map(Carta::deCode).toArray(Carta[]::new), 7), codigos(Bajadas.bajadas[0], 7));
    Banco.esperar(() -> Conti.juego == 1 && Conti.enJuego && Mesa.primera != null, 20, "la mano siguiente");
    ver("luis " + f.i18n("mReparte") + " " + f.i18n("mEmpezaras"));
    ver(f.i18n("mTuTurno"));
    assertEquals(8, MiMano.miMano.nCartas);
    assertTrue(Bajadas.bajadas[0][0] == null && !Bajadas.mostrarMano);
    cerrarMesa(); // Al volver, los puntos de la mano cerrada no enseñan la mano que se llevó
    volver();
    assertEquals(8, MiMano.miMano.nCartas);
    assertEquals(0, veces("MANOOK"));
  }

  @Test
  @Order(13)
  void trasLaSeptimaManoElGanadorYElInicio() throws Exception
  {
    String p = "";
    for (int j = 1; j < 7; j++) {
      int mano = j;
      Banco.esperar(() -> Conti.juego == mano && Conti.enJuego && Mesa.primera != null, 30, "la mano " + j);
      cartasLuis(7 + j);
      if (j % 2 == 1)
        cierraAna();
      else
        cierraLuis();
      p = luis.esperar("PUNTOS" + j);
    }
    ver(f.i18n("mFinPartida") + ". " + (p.charAt(7) == '1' ? f.i18n("mHasGanado") : "LUIS " + f.i18n("mHaGanado").toUpperCase()));
    Banco.esperar(() -> Mesa.mostrarLogo && PanelDatos.botonRegEd.isEnabled() && PanelDatos.boton.getText().equals(f.i18n("iBotonOK")),
      20, "los controles del inicio");
  }

  /** ana roba, baja todas menos una y, validada la bajada, la última se descarta sola. */
  static void cierraAna() throws Exception
  {
    int n = MiMano.miMano.nCartas;
    mazo();
    Banco.esperar(() -> MiMano.miMano.nCartas == n + 1, 10, "la carta del mazo");
    for (int i = 0; i < n; i++)
      carta(i);
    lugar(0, 0);
    esperarV();
    mazo();
    luis.esperar("MEBAJO1");
    luis.enviar("VALIDA");
  }

  /** luis roba, baja todas menos una, ana le valida y luis se descarta de la última. */
  static void cierraLuis() throws Exception
  {
    robaLuis();
    String s = "BAJAR 00";
    for (int i = 0, n = manoL.size() - 1; i < n; i++)
      s += manoL.remove(0) + "" + (45 + i);
    luis.enviar(s);
    luis.enviar("MEBAJO");
    Banco.esperar(() -> Conti.validando && Mesa.validarVisible, 10, "la petición de validar");
    mazo();
    luis.esperar("VALIDA0");
    soltarLuis();
  }

  /** La V de validar, tras un BAJAR o MOVER propio. */
  static void esperarV()
  {
    Banco.esperar(() -> Mesa.validarVisible && Conti.bajando, 10, "la V");
  }

  /** Cerrar la ventana de juego y confirmar. */
  static void cerrarMesa() throws Exception
  {
    SwingUtilities.invokeLater(() -> Conti.ventana.dispatchEvent(new WindowEvent(Conti.ventana, WindowEvent.WINDOW_CLOSING)));
    for (JButton b : Banco.todos(Banco.ventana(JDialog.class, 10), JButton.class))
      if (b.getText().equals(f.i18n("iSi")))
        Banco.pulsar(b);
    Banco.esperar(() -> Conti.ventanaInicio.isVisible() && !Conti.ventana.isVisible(), 10, "la ventana de inicio");
  }

  /** En la ventana de inicio, abrir la lista, elegir la partida que creó ese jugador y pulsar OK. */
  static void entrar(String creador) throws Exception
  {
    Banco.esperar(() -> Conti.ventanaInicio.isVisible(), 10, "la ventana de inicio"); // Si no, nadie contesta a la lista
    f.esperar(1000); // Conti.main mira cada 500 ms si se dejó la partida; nadie vuelve a entrar antes
    SwingUtilities.invokeAndWait(() -> {
      PanelDatos.listaPartidas.firePopupMenuWillBecomeVisible();
      for (int i = 0; i < PanelDatos.listaPartidas.getItemCount(); i++) {
        Partida p = PanelDatos.listaPartidas.getItemAt(i);
        if (p != null && p.id > 0 && p.nombres[0].equals(creador))
          PanelDatos.listaPartidas.setSelectedItem(p);
      }
    });
    Banco.pulsar(PanelDatos.boton);
  }

  /** Volver a la partida de luis: una mesa nueva, repuesta hasta el JREINC propio. */
  static void volver() throws Exception
  {
    Mensajes vieja = Interfaz.mensajes;
    entrar("luis");
    Banco.esperar(() -> Conti.ventana.isVisible() && Interfaz.mensajes != vieja, 30, "la mesa de nuevo");
    marca = 0;
    ver(f.i18n("mAcabasReincorp"));
  }

  static void cartasLuis(int n)
  {
    manoL.clear();
    for (int i = 0; i < n; i++)
      manoL.add(Integer.parseInt(luis.esperar("REPART").substring(6)));
  }

  static void robaLuis()
  {
    luis.recibidos.removeIf(m -> m.startsWith("TOMARM"));
    luis.enviar("COGERM");
    manoL.add(Integer.parseInt(luis.esperar("TOMARM").substring(6, 8)));
  }

  static void soltarLuis()
  {
    luis.enviar("SOLTAR" + manoL.remove(0));
  }

  /** Clic en el mazo (o la V de validar) y en el pozo (o Anular), por Menu.accion. */
  static void mazo() throws Exception
  {
    SwingUtilities.invokeAndWait(() -> Menu.accion(0));
  }

  static void pozo() throws Exception
  {
    SwingUtilities.invokeAndWait(() -> Menu.accion(1));
  }

  /** Clic en la carta i de la mano. */
  static void carta(int i) throws Exception
  {
    clic(Interfaz.mano, MiMano.margen + i * MiMano.solape + 1, MiMano.margen + 5);
  }

  /** Clic en el lugar pos de la franja k de las bajadas (0: la propia). */
  static void lugar(int k, int pos) throws Exception
  {
    clic(Interfaz.bajadas, MiMano.margen + pos * Bajadas.solape + 1, k * Interfaz.bajadas.altoFila + 30);
  }

  static void clic(JPanel p, int x, int y) throws Exception
  {
    SwingUtilities.invokeAndWait(() -> p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false)));
  }

  static void escribir(String t) throws Exception
  {
    SwingUtilities.invokeAndWait(() -> Mensajes.mensaje.setText(t));
    Banco.pulsar(Mensajes.enviar);
  }

  /** Los códigos de las n primeras cartas, ordenados (la misma mano en otro orden da lo mismo). */
  static String codigos(Carta[] c, int n)
  {
    return Arrays.toString(Arrays.stream(c, 0, n).mapToInt(Carta::code).sorted().toArray());
  }

  static int veces(String orden)
  {
    return enviados.toString().split(Conti.segCode + orden, -1).length - 1;
  }

  /** Desde aquí, ver() mira sólo los mensajes nuevos de la mesa. */
  static void marcar()
  {
    marca = texto().length();
  }

  /** El texto de los mensajes de la mesa (sin la línea de escribir). */
  static String texto()
  {
    return Banco.todos(Interfaz.mensajes, JTextPane.class).get(0).getText();
  }

  static void ver(String trozo)
  {
    Banco.esperar(() -> texto().substring(marca).contains(trozo), 15, "\"" + trozo + "\" en la mesa");
  }
}
