import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Banco de pruebas: arranca el servidor sustituto de stubs/ y el cliente del juego en esta JVM (una JVM por
 * clase de prueba), como los arranca el README, y ofrece jugadores de socket para el otro lado de la mesa.
 */
final class Banco
{
  static String ip;
  static int puertoHttp = puertoLibre(); // Sin servidor(), nadie escucha en él
  static Process servidor;

  /** Arranca el servidor sustituto en su propia IP local, con una copia de las cuentas de ejemplo. */
  static void servidor() throws Exception
  {
    // Una IP local libre, para no chocar con otro servidor que ya esté en marcha
    do
      ip = "127.0.0." + (2 + (int) (Math.random() * 250));
    while (!libre(ip, 23176));
    Path cuentas = Files.createTempFile("cuentas", ".txt");
    Files.copy(Path.of("stubs/cuentas.txt"), cuentas, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    servidor = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ServidorConti.java",
      "" + puertoHttp, ip, cuentas.toString()).inheritIO().start();
    Runtime.getRuntime().addShutdownHook(new Thread(servidor::destroy));
    esperar(() -> {
      try (Socket s = new Socket(ip, 23176); Socket h = new Socket("127.0.0.1", puertoHttp)) { return true; }
      catch (Exception e) { return false; }
    }, 60, "el servidor sustituto");
  }

  private static int puertoLibre()
  {
    try (java.net.ServerSocket l = new java.net.ServerSocket(0)) { return l.getLocalPort(); }
    catch (Exception e) { throw new RuntimeException(e); }
  }

  private static boolean libre(String ip, int puerto)
  {
    try (java.net.ServerSocket l = new java.net.ServerSocket(puerto, 1, java.net.InetAddress.getByName(ip))) { return true; }
    catch (Exception e) { return false; }
  }

  /** Arranca el cliente (Conti.main) con su propia carpeta personal; usuario null: sin cool.config. */
  static void cliente(String usuario, String clave) throws Exception
  {
    File casa = Files.createTempDirectory("casa").toFile();
    if (usuario != null)
      Files.writeString(new File(casa, "cool.config").toPath(), "usuario=" + usuario + "\nclave=" + f.toMD5(clave)
        + "\nnJugadores=2\nnuevaPartida=false\nmusicaInicio=false\nmusica=true\nsonido=true\nsonidoChat=true\nsilencio=false\nidioma=es\n");
    System.setProperty("user.home", casa.getPath());
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", "" + puertoHttp);
    Thread t = new Thread(() -> {
      try { Conti.main(new String[0]); }
      catch (Exception e) { e.printStackTrace(); }
    });
    t.setDaemon(true);
    t.start();
    esperar(() -> Inicio.labels != null && Conti.ventanaInicio != null && Conti.ventanaInicio.isVisible(), 60,
      "la ventana de inicio");
  }

  static void esperar(BooleanSupplier condicion, int segundos, String que)
  {
    long fin = System.currentTimeMillis() + segundos * 1000L;
    while (!condicion.getAsBoolean()) {
      if (System.currentTimeMillis() > fin)
        fail("No llega: " + que);
      f.esperar(100);
    }
  }

  /** Todo el texto de los componentes de texto de una ventana. */
  static String texto(Container c)
  {
    StringBuilder t = new StringBuilder();
    for (Component h : c.getComponents()) {
      if (h instanceof JTextComponent)
        t.append(((JTextComponent) h).getText()).append('\n');
      if (h instanceof Container)
        t.append(texto((Container) h));
    }
    return t.toString();
  }

  /** Los componentes de esa clase dentro de c, en su orden (los campos de un formulario, sus etiquetas...). */
  static <T extends Component> List<T> todos(Container c, Class<T> clase)
  {
    List<T> l = new java.util.ArrayList<>();
    for (Component h : c.getComponents()) {
      if (clase.isInstance(h))
        l.add(clase.cast(h));
      if (h instanceof Container)
        l.addAll(todos((Container) h, clase));
    }
    return l;
  }

  static void esperarTexto(Container c, String trozo, int segundos)
  {
    esperar(() -> texto(c).contains(trozo), segundos, "\"" + trozo + "\" en " + c.getClass().getName());
  }

  static void pulsar(AbstractButton b) throws Exception
  {
    SwingUtilities.invokeAndWait(b::doClick);
  }

  /** La ventana visible de esa clase (un diálogo abierto por el programa). */
  static <T extends Window> T ventana(Class<T> clase, int segundos)
  {
    Window[] hallada = new Window[1];
    esperar(() -> {
      for (Window w : Window.getWindows())
        if (clase.isInstance(w) && w.isShowing())
          hallada[0] = w;
      return hallada[0] != null;
    }, segundos, "la ventana " + clase.getName());
    return clase.cast(hallada[0]);
  }

  /** Un jugador al otro lado: habla el protocolo por su socket, como lo haría otro cliente. */
  static final class Jugador
  {
    final List<String> recibidos = new CopyOnWriteArrayList<>();
    private final DataOutputStream salida;

    Jugador(String nombre, String clave) throws Exception
    {
      Socket s = new Socket(ip, 23176);
      salida = new DataOutputStream(s.getOutputStream());
      DataInputStream entrada = new DataInputStream(s.getInputStream());
      Thread lector = new Thread(() -> {
        try {
          while (true) {
            String m = entrada.readUTF().substring(5);
            if (m.equals("ECOECO"))
              enviar("ECOREC");
            else
              recibidos.add(m);
          }
        } catch (Exception e) {}
      });
      lector.setDaemon(true);
      lector.start();
      salida.writeUTF(Conti.segCode + "oniomlg" + Conti.version + "  ");
      enviar("PASSWD" + Conti.version + " " + nombre.length() + nombre + f.toMD5(clave));
      esperar("PASSWDOK");
    }

    synchronized void enviar(String m)
    {
      try { salida.writeUTF(Conti.segCode + m); }
      catch (Exception e) { fail(e); }
    }

    /** Espera y devuelve el primer mensaje aún no tomado que empieza así, y lo quita de la lista. */
    String esperar(String inicio)
    {
      String[] hallado = new String[1];
      Banco.esperar(() -> {
        for (String m : recibidos)
          if (m.startsWith(inicio)) {
            hallado[0] = m;
            recibidos.remove(m);
            return true;
          }
        return false;
      }, 60, inicio);
      return hallado[0];
    }
  }
}
