import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Desktop;
import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;

/** Trabajos 13 y 14: donar y cerrar el programa, sin servidor (la conexión falla y la ventana sigue abierta). */
class DonarYCerrarTest
{
  @Test
  void donarMuestraLosEnlacesYCerrarGuardaLaConfiguracion() throws Exception
  {
    Banco.cliente("ana", "ana");
    // Donar muestra los enlaces sólo donde no se puede abrir un navegador; cerrar, en todas partes
    if (!(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))) {
      Banco.pulsar(PanelDatos.botonDonar);
      Banco.esperarTexto(Conti.ventanaInicio, f.i18n("iPuedesColaborar"), 10);
    }

    Banco.pulsar(PanelDatos.botonEN);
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
    String config = Files.readString(Path.of(System.getProperty("user.home"), "cool.config"));
    assertTrue(config.contains("idioma=en") && config.contains("usuario=ana"), config);
  }
}
