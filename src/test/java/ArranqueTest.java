import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Arrancar sin cool.config; la ventana lee la página de conexión, conecta y pide entrar o registrarse. Cuando
 * el servidor cierra la conexión, el cliente la da por cerrada.
 */
class ArranqueTest
{
  @Test
  void sinConfiguracionConectaYPideEntrarORegistrarse() throws Exception
  {
    Banco.servidor();
    Banco.cliente(null, null);
    Banco.esperarTexto(Conti.ventanaInicio, f.i18n("iIntroUPoNuevo"), 30);
    Banco.esperar(() -> PanelDatos.botonRegEd.isEnabled() && PanelDatos.botonCambiar.isEnabled(), 10, "los botones de cuenta");
    assertTrue(Cliente.conectado);
    Banco.servidor.destroy();
    Banco.esperarTexto(Conti.ventanaInicio, f.i18n("mConexionCerrada"), 20);
    assertFalse(Cliente.conectado);
  }
}
