import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;

/** Los textos: cada clave que lee el código está en los tres idiomas (es, en, va), sin caer en otro. */
class TextosTest
{
  @Test
  void cadaClaveDelCodigoEstaEnLosTresIdiomas() throws Exception
  {
    Set<String> claves = new TreeSet<>();
    try (var fuentes = Files.list(Path.of("src/main/java")))
    {
      for (Path p : (Iterable<Path>) fuentes::iterator)
      {
        Matcher m = Pattern.compile("i18n\\(\"([^\"]+)\"\\)").matcher(Files.readString(p));
        while (m.find())
          claves.add(m.group(1));
      }
    }
    // Las que se forman uniendo trozos (HiloConti: juegos, fases de copa, mNoPremium, iMotivo)
    claves.addAll(Arrays.asList(Conti.juegos));
    claves.addAll(Arrays.asList(Conti.juegosL));
    claves.addAll(Arrays.asList(Conti.fase));
    for (int i = 0; i < 10; i++)
      claves.addAll(i < 3 ? Arrays.asList("iMotivo" + (i + 1), "iMotivo" + (i + 1) + "a", "mNoPremium" + i + "a", "mNoPremium" + i + "b")
        : Arrays.asList("iMotivo" + i, "iMotivo" + i + "a"));
    assertTrue(claves.size() > 400, "claves leídas: " + claves.size());
    claves.addAll(ResourceBundle.getBundle("conti", new Locale("es", "")).keySet()); // Y las demás de un idioma, en todos
    for (String idioma : new String[] {"es", "en", "va"})
    {
      ResourceBundle b = ResourceBundle.getBundle("conti", new Locale(idioma, ""));
      assertEquals(idioma, b.getLocale().getLanguage());
      for (String k : claves)
        assertTrue(b.containsKey(k), idioma + ": " + k);
    }
  }
}
