/*
 * Drives the account dialogs of a client started without cool.config against the substitute
 * server, in a fixed order: each test starts from the account state the previous one left.
 * Registration creates "nuevo", and later tests change its avatar, log in as another user and
 * back, and edit its password. Before any test, the client's output stream is wrapped so that
 * every command sent is also recorded in enviados, which lets tests check what went to the server.
 * The helpers open a dialog from its button, fill its text fields by position, press its default
 * button and read back its labels. They also poll for the welcome text, the avatar icon and the
 * saved cool.config.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Image;
import java.io.DataOutputStream;
import java.io.FileReader;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.stream.Collectors;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Registrarse, entrar como otro usuario, editar la cuenta y elegir avatar, con un cliente
 * sin cool.config. Cada prueba sigue donde la anterior dejó la cuenta.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CuentasTest
{
  static final StringBuffer enviados = new StringBuffer(); // Lo que el cliente manda al servidor

  @BeforeAll
  static void arrancar() throws Exception
  {
    Banco.servidor();
    Banco.cliente(null, null);
    Banco.esperarTexto(Conti.ventanaInicio, f.i18n("iIntroUPoNuevo"), 30);
    // Pass-through stream that records each written chunk as UTF-8 text before forwarding it. The
    // length prefix of writeUTF lands in the text too, so checks use contains.
    Cliente.out = new DataOutputStream(new FilterOutputStream(Cliente.out) {
      public void write(byte[] b, int o, int n) throws IOException
      {
        enviados.append(new String(b, o, n, "UTF-8"));
        // Writing the whole chunk to out avoids FilterOutputStream's default of forwarding one
        // byte at a time.
        out.write(b, o, n);
      }
    });
  }

  @Test
  @Order(1)
  void registroRechazaDatosMalosYNombreOcupado() throws Exception
  {
    VentanaNuevo v = abrir(PanelDatos.botonRegEd, VentanaNuevo.class);
    // Fields come in form order (user, password, e-mail, place); "ana!" fails the first check, and
    // the checks stop at the first failure.
    rellenar(v, "ana!", "x", "ana@example.org");
    assertTrue(aceptar(v).contains(f.i18n("iUsuarioNoValido")));
    rellenar(v, "nuevo", "");
    assertTrue(aceptar(v).contains(f.i18n("iClaveVacia")));
    rellenar(v, null, "clave1", "nuevo@");
    assertTrue(aceptar(v).contains(f.i18n("iEMailNoValido")));
    // The three rejections so far are local checks, so no LIBRE request may have been sent.
    assertFalse(enviados.toString().contains("LIBRE"), "nada enviado");
    rellenar(v, "ana", null, "nuevo@example.org", "Valencia");
    // "ana" already exists in the example accounts, so the server reports the name taken and NUEVO
    // is never sent.
    assertTrue(aceptar(v).contains(f.i18n("iUsuarioOcupado")));
    assertTrue(enviados.toString().contains("LIBRE ana") && !enviados.toString().contains("NUEVO"));
    SwingUtilities.invokeAndWait(v::dispose);
  }

  @Test
  @Order(2)
  void registroCreaLaCuentaYEntra() throws Exception
  {
    VentanaNuevo v = abrir(PanelDatos.botonRegEd, VentanaNuevo.class);
    rellenar(v, "nuevo", "clave1", "nuevo@example.org", "Valencia");
    SwingUtilities.invokeLater(v.getRootPane().getDefaultButton()::doClick); // No vuelve hasta elegir avatar
    elegirAvatar("/A01.png");
    // "/A01.png" has no F as its second character, so the welcome uses the masculine key.
    bienvenida("iBienvenido-", "nuevo");
    assertEquals(Avatar.devImagen("/A01.png"), icono());
    assertEquals("nuevo", config().getProperty("usuario"));
    assertEquals(f.toMD5("clave1"), config().getProperty("clave"));
  }

  @Test
  @Order(3)
  void elegirAvatarLoMuestraEnElBoton() throws Exception
  {
    SwingUtilities.invokeLater(PanelDatos.botonAvatar::doClick);
    elegirAvatar("/FA01.png");
    assertEquals(Avatar.devImagen("/FA01.png"), icono());
  }

  @Test
  @Order(4)
  void cambiarDeUsuario() throws Exception
  {
    VentanaCambiar v = abrir(PanelDatos.botonCambiar, VentanaCambiar.class);
    rellenar(v, "luis", "mala");
    assertTrue(aceptar(v).contains(f.i18n("iClaveIncorrecta")));
    // A rejected password must restore the previous name and MD5, not leave luis half logged in.
    assertEquals("nuevo " + f.toMD5("clave1"), Inicio.nombre + " " + Inicio.clave); // El estado anterior
    // null keeps "luis" in the user field; only the password changes.
    rellenar(v, null, "luis");
    aceptar(v);
    bienvenida("iBienvenido-", "luis");
    // luis's avatar comes from the server's stored account, not from this client.
    assertEquals(Avatar.devImagen("/A02.png"), icono());
    assertEquals("luis", config().getProperty("usuario"));
    // De vuelta: el servidor guardó el avatar femenino elegido y la bienvenida es en femenino
    v = abrir(PanelDatos.botonCambiar, VentanaCambiar.class);
    rellenar(v, "nuevo", "clave1");
    aceptar(v);
    bienvenida("iBienvenida-", "nuevo");
    assertEquals(Avatar.devImagen("/FA01.png"), icono());
  }

  @Test
  @Order(5)
  void editarGuardaLosDatosYLaClaveNueva() throws Exception
  {
    VentanaEditar v = abrir(PanelDatos.botonRegEd, VentanaEditar.class);
    // The password field shows the stored MD5 as received, joined with the other fields by "|".
    esperarCampos(v, f.toMD5("clave1") + "|nuevo@example.org|Valencia");
    // The invalid e-mail stops the edit before anything is sent.
    rellenar(v, "clave2", "otro@", "Alicante");
    assertTrue(aceptar(v).contains(f.i18n("iEMailNoValido")));
    assertFalse(enviados.toString().contains("EDITAR"), "nada enviado");
    // Only the e-mail changes; "clave2" differs from the stored MD5, so it is hashed before
    // EDITAR.
    rellenar(v, null, "otro@example.org");
    aceptar(v);
    Banco.esperarTexto(Conti.ventanaInicio, f.i18n("iEditarOK"), 10);
    assertEquals(f.toMD5("clave2"), config().getProperty("clave"));
    v = abrir(PanelDatos.botonRegEd, VentanaEditar.class);
    esperarCampos(v, f.toMD5("clave2") + "|otro@example.org|Alicante");
    SwingUtilities.invokeAndWait(v::dispose);
    // The Jugador constructor waits up to 60 seconds for PASSWDOK, so this fails unless the server
    // stored the new password.
    new Banco.Jugador("nuevo", "clave2"); // El servidor acepta la clave nueva (y cierra la sesión del cliente)
  }

  /** Abre el diálogo con su botón de la ventana de inicio; es modal: el clic no vuelve hasta cerrarlo. */
  static <T extends JDialog> T abrir(JButton boton, Class<T> clase)
  {
    SwingUtilities.invokeLater(boton::doClick);
    return Banco.ventana(clase, 30);
  }

  /** Escribe en los campos del diálogo, en su orden; null deja el campo como está. */
  static void rellenar(JDialog d, String... textos) throws Exception
  {
    SwingUtilities.invokeAndWait(() -> {
      for (int i = 0; i < textos.length; i++)
        if (textos[i] != null)
          Banco.todos(d, JTextField.class).get(i).setText(textos[i]);
    });
  }

  /** Pulsa Aceptar y devuelve los textos que muestra entonces el diálogo. */
  static String aceptar(JDialog d) throws Exception
  {
    Banco.pulsar(d.getRootPane().getDefaultButton());
    // invokeAndWait has let the click handler finish, so the labels show its outcome; the form's
    // own labels are included too.
    return Banco.todos(d, JLabel.class).stream().map(JLabel::getText).collect(Collectors.joining("\n"));
  }

  static void esperarCampos(JDialog d, String campos)
  {
    Banco.esperar(() -> Banco.todos(d, JTextField.class).stream().map(JTextField::getText)
      .collect(Collectors.joining("|")).equals(campos), 10, campos);
  }

  static void elegirAvatar(String nombre) throws Exception
  {
    for (JButton b : Banco.todos(Banco.ventana(VentanaAvatar.class, 30), JButton.class))
      if (((ImageIcon) b.getIcon()).getImage() == Avatar.devImagen(nombre)) {
        Banco.pulsar(b);
        return;
      }
    fail("Falta el avatar " + nombre);
  }

  static void bienvenida(String clave, String nombre)
  {
    String t = f.i18n(clave) + ", " + nombre;
    // The text must equal the welcome key's text, a comma and the name exactly, e.g. for "nuevo".
    Banco.esperar(() -> PanelDatos.bienvenido.getText().equals(t), 30, t);
  }

  static Image icono()
  {
    return ((ImageIcon) PanelDatos.botonAvatar.getIcon()).getImage();
  }

  static Properties config() throws IOException
  {
    Properties p = new Properties();
    // Reads the config from the temporary home that Banco.cliente set as user.home.
    try (FileReader r = new FileReader(System.getProperty("user.home") + "/cool.config")) {
      p.load(r);
    }
    return p;
  }
}
