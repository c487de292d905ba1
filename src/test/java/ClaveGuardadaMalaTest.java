import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

/** Con una clave mala en cool.config se pide entrar o registrarse, sin sesión. */
class ClaveGuardadaMalaTest
{
  @Test
  void claveGuardadaMalaPideEntrarORegistrarse() throws Exception
  {
    Banco.servidor();
    Banco.cliente("ana", "mala");
    Banco.esperarTexto(Conti.ventanaInicio, f.i18n("iIntroUPoNuevo"), 30);
    Banco.esperar(() -> PanelDatos.botonRegEd.isEnabled() && PanelDatos.botonCambiar.isEnabled(), 10, "los botones de cuenta");
    assertFalse(Inicio.login);
    assertEquals("", Inicio.nombre);
  }
}
