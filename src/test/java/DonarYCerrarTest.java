import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.awt.Desktop;
import java.awt.event.WindowEvent;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import org.junit.jupiter.api.Test;

/**
 * Donar y cerrar el programa, sin servidor de juego (la página de conexión nombra un servidor que no
 * existe: la conexión falla y la ventana sigue abierta), con un logo remoto que no carga y sin línea de sonido.
 */
class DonarYCerrarTest
{
  @Test
  void donarMuestraLosEnlacesYCerrarGuardaLaConfiguracion() throws Exception
  {
    HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", Banco.puertoHttp), 0);
    web.createContext("/", h -> {
      byte[] pagina = h.getRequestURI().getPath().endsWith("logo.png") ? new byte[0] : "nohay.invalid\nES: \nEN: \nVA: \n".getBytes();
      h.sendResponseHeaders(200, pagina.length == 0 ? -1 : pagina.length);
      h.getResponseBody().write(pagina);
      h.close();
    });
    web.start();
    Banco.cliente("ana", "ana");
    Banco.esperarTexto(Conti.ventanaInicio, f.i18n("e3a"), 10);
    // Donar muestra los enlaces sólo donde no se puede abrir un navegador; cerrar, en todas partes
    if (!(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))) {
      Banco.pulsar(PanelDatos.botonDonar);
      Banco.esperarTexto(Conti.ventanaInicio, f.i18n("iPuedesColaborar"), 10);
    }

    Banco.pulsar(PanelDatos.botonEN);
    Interfaz.audioInicio = null; // Como sin línea de sonido
    int[] salida = {0};
    System.setSecurityManager(new SecurityManager() {
      public void checkPermission(java.security.Permission p) { }
      public void checkExit(int estado) { salida[0] = estado; throw new SecurityException("salida"); }
    });
    try {
      Conti.ventanaInicio.dispatchEvent(new WindowEvent(Conti.ventanaInicio, WindowEvent.WINDOW_CLOSING));
    } catch (SecurityException e) {
    } finally {
      System.setSecurityManager(null);
    }
    assertEquals(9997, salida[0]);
    Path ruta = Path.of(System.getProperty("user.home"), "cool.config");
    String config = Files.readString(ruta);
    assertTrue(config.contains("idioma=en") && config.contains("usuario=ana"), config);
    assertEquals("rw-------", PosixFilePermissions.toString(Files.getPosixFilePermissions(ruta))); // Guarda el hash de la clave
  }
}
