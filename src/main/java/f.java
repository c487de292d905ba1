/*
 * Static helpers shared across the client. They send protocol messages through Cliente.out with
 * the Conti.segCode prefix, and route display text to PanelChat or Mensajes depending on window
 * and connection state. They also play the sound clips held in Interfaz, check user input with
 * regular expressions, and hash passwords to hex MD5. The rest parse the statistics strings into
 * chat lines and open a URL in a browser. No state of their own is kept beyond the date formatter;
 * each helper reads and writes static fields of Conti, Cliente, Inicio, Interfaz and HiloConti.
 */
import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class f {
	
	/**
	 * Shared formatter used by now(); the trailing space in the pattern separates the timestamp
	 * from the text that enviarSiJug prints after it.
	 */
	static DateFormat df = new SimpleDateFormat("dd.MM.yy HH:mm:ss ");
	static TimeZone tzSpain = TimeZone.getTimeZone("Europe/Madrid");

	static void esperar (int ms) {
		// An interruption ends the sleep early and is ignored, so callers simply continue.
		try { Thread.sleep(ms); } catch (InterruptedException e) {}
	}

	static String leerComando (String texto) {
		// The command is the first six characters; texts of six or fewer characters come back
		// whole.
		if (texto.length() > 6) return texto.substring(0, 6);
		else return texto;
	}

	static int leerCodigo (String texto) {
		// Reads the two characters after the command as decimal digits, e.g. "ABCDEF42" gives 4*10
		// + 2 = 42; the text must be at least eight characters long or charAt throws.
		return (texto.charAt(6) - '0')*10 + (texto.charAt(7) - '0');
	}

	static void enviar (String texto) {
		try {
			// Every message except the two echo messages resets HiloConti.testigo to its initial
			// value, so echo traffic alone never restores it.
			if (!(texto.equals("ECOREC") || texto.equals("ECOECO"))) HiloConti.testigo = HiloConti.testigoInicial;
			// Nothing is written while disconnected; the call still returns normally.
			if (Cliente.conectado) Cliente.out.writeUTF(Conti.segCode + texto);
		} catch (NullPointerException e) {
			// Send errors are only logged here and never rethrown, so callers cannot tell that a
			// message was lost.
			System.err.println("EXCEPCIÓN NPE EN f.enviar: " + texto);
			e.printStackTrace();
		} catch (Exception e) {
			System.err.println("EXCEPCIÓN EN f.enviar: " + texto);
			e.printStackTrace();
		}
	}

	/**
	 * Works like enviar but writes only when Conti.id is below 5, and when Inicio.archivarSalida
	 * is set it also prints non-echo messages to standard output with a timestamp and a "<--"
	 * marker; its error logs carry the label f.enviar too.
	 */
	static void enviarSiJug (String texto) {
		try {
			if (!(texto.equals("ECOREC") || texto.equals("ECOECO"))) HiloConti.testigo = HiloConti.testigoInicial;
			if (Cliente.conectado && Conti.id < 5) Cliente.out.writeUTF(Conti.segCode + texto);
			if (Inicio.archivarSalida
					&& !(texto.equals("ECOREC") || texto.equals("ECOECO")))
				System.out.println(now() + " <-- " + texto);
		} catch (NullPointerException e) {
			System.err.println("EXCEPCIÓN NPE EN f.enviar: " + texto);
			e.printStackTrace();
		} catch (Exception e) {
			System.err.println("EXCEPCIÓN EN f.enviar: " + texto);
			e.printStackTrace();
		}
	}

	static void mostrar (String texto) {
		try {
			// Text goes to the chat panel only while the start window is visible and either
			// Inicio.mensajesYa is set or the client is disconnected; otherwise it goes to
			// Mensajes. Any exception drops the text silently, and every overload below uses the
			// same rule.
			if (Conti.ventanaInicio.isVisible() && (Inicio.mensajesYa || !Cliente.conectado))
				PanelChat.mostrar(texto);
			else Mensajes.mostrar(texto);
		} catch (Exception e) {}
	}

	static void mostrar_ (String texto) {
		try {
			// The underscore variants call the matching mostrar_ methods of PanelChat and Mensajes
			// instead of mostrar.
			if (Conti.ventanaInicio.isVisible() && (Inicio.mensajesYa || !Cliente.conectado)) 
				PanelChat.mostrar_(texto);
			else Mensajes.mostrar_(texto);
		} catch (Exception e) {}
	}

	static void mostrar (Color color, String texto) {
		try {
			if (Conti.ventanaInicio.isVisible() && (Inicio.mensajesYa || !Cliente.conectado)) 
				PanelChat.mostrar(texto, "", color);
			else Mensajes.mostrar(texto, "", color);
		} catch (Exception e) {}
	}

	static void mostrar (String texto, String estilo) {
		try {
			if (Conti.ventanaInicio.isVisible() && (Inicio.mensajesYa || !Cliente.conectado)) 
				PanelChat.mostrar(texto, estilo);
			else Mensajes.mostrar(texto, estilo);
		} catch (Exception e) {}
	}

	static void mostrar_ (String texto, String estilo) {
		try {
			if (Conti.ventanaInicio.isVisible() && (Inicio.mensajesYa || !Cliente.conectado)) 
				PanelChat.mostrar_(texto, estilo);
			else Mensajes.mostrar_(texto, estilo);
		} catch (Exception e) {}
	}

	static void mostrar (String texto, String estilo, Color color) {
		try {
			if (Conti.ventanaInicio.isVisible() && (Inicio.mensajesYa || !Cliente.conectado)) 
				PanelChat.mostrar(texto, estilo, color);
			else Mensajes.mostrar(texto, estilo, color);
		} catch (Exception e) {}
	}

	/**
	 * Unlike mostrar, this skips the window-visibility check and always writes to Mensajes, so the
	 * text can appear in both places; if PanelChat throws, the Mensajes call is skipped because
	 * both share one try block.
	 */
	static void mostrar2 (String texto, String estilo, Color color) {
		try {
			if (Inicio.mensajesYa || !Cliente.conectado) 
				PanelChat.mostrar(texto, estilo, color);
			Mensajes.mostrar(texto, estilo, color);
		} catch (Exception e) {}
	}

	static void mostrar2_ (String texto, String estilo, Color color) {
		try {
			if (Inicio.mensajesYa || !Cliente.conectado) 
				PanelChat.mostrar_(texto, estilo, color);
			Mensajes.mostrar_(texto, estilo, color);
		} catch (Exception e) {}
	}

	static void mostrar_ (String texto, String estilo, Color color) {
		try {
			if (Conti.ventanaInicio.isVisible() && (Inicio.mensajesYa || !Cliente.conectado)) 
				PanelChat.mostrar_(texto, estilo, color);
			else Mensajes.mostrar_(texto, estilo, color);
		} catch (Exception e) {}
	}

	/**
	 * Writes only to the chat panel; when the condition fails the text is dropped rather than sent
	 * to Mensajes.
	 */
	static void mostrarInicio (String texto, String estilo, Color color) {
		try {
			if (Inicio.mensajesYa || !Cliente.conectado)
				PanelChat.mostrar(texto, estilo, color);
		} catch (Exception e) {}
	}

	static void mostrarInicio_ (String texto, String estilo, Color color) {
		try {
			if (Inicio.mensajesYa || !Cliente.conectado)
				PanelChat.mostrar_(texto, estilo, color);
		} catch (Exception e) {}
	}

	static String i18n (String texto) {
		// Looks up the key in Inicio.labels with no fallback of its own.
		return Inicio.labels.getString(texto);
	}

	static String toMD5 (String pass) {
		try {
			String resultado = ""; String cadAux; int leido; boolean ult0 = false;
			MessageDigest md = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so non-ASCII passwords can hash
			// differently on machines with different defaults.
			byte[] datos = pass.getBytes();
			datos = md.digest(datos);
			ByteArrayInputStream input = new ByteArrayInputStream(datos);
			// ByteArrayInputStream.read returns each byte as 0 to 255, so a digest byte of 0xF3
			// becomes 243 and prints as "f3", not as a sign-extended value.
			leido = input.read();
			while (leido != -1) {
				cadAux = Integer.toHexString(leido);
				if (cadAux.length() < 2) {
					// Values below 16 give a single hex digit and are padded, e.g. 10 gives "a"
					// and is written as "0a", so the 16 digest bytes give 32 characters.
					resultado += "0";
					if (cadAux.length() == 0) ult0 = true;
				} else ult0 = false;
				resultado += cadAux;
				leido = input.read();
			}
			if (ult0) resultado = resultado.substring(0, resultado.length() - 2)
					+ resultado.charAt(resultado.length() - 1);		
			return resultado;
		} catch (Exception e) {
			System.err.println("Excepción al convertir a MD5: "+e.toString());
			// Returns null when hashing fails, so callers must handle a null result.
			return null;
		}
	}

	static String verificarUsuario (String texto) {
		// Removes spaces only, then keeps at most nine characters, e.g. "Ana Maria Lopez" becomes
		// "AnaMariaLopez" and then "AnaMariaL".
		String aux = texto.replaceAll(" ", "");
		if (aux.length() > 9) aux = aux.substring(0, 9);
		return aux;
	}

	static boolean usuarioValido (String user) {
		// Accepts one or more ASCII letters or digits; an empty name fails.
		String ePattern = "^[a-zA-Z0-9]+$";
		Pattern p = Pattern.compile(ePattern);
		Matcher m = p.matcher(user);
		return m.matches();
	}

	static boolean eMailValido (String email) {
		String ePattern = "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$";
		Pattern p = Pattern.compile(ePattern);
		Matcher m = p.matcher(email);
		return m.matches();
	}

	static void sonidoError () {
		// Only when sound is on: it stops the clip, polls every 25 ms until it has stopped, waits
		// another 50 ms, then rewinds and restarts it. The calling thread blocks for the whole
		// wait.
		if (Inicio.sonido) {
			Interfaz.audioError.stop();
			while (Interfaz.audioError.isRunning()) esperar(25);
			esperar(50);
			Interfaz.audioError.setFramePosition(0);
			f.audioError();
		}
	}

	static void audioStop () {
		if (Interfaz.audioInicio == null) return; // Sin línea de sonido no hay clips
		// All clips are stopped first and rewound only after a 10 ms pause, so each one plays from
		// the start when it is next started.
		Interfaz.audioInicio.stop();
		Interfaz.audioError.stop();
		Interfaz.audioChat.stop();
		Interfaz.audioFinal.stop();
		Interfaz.audioGanador.stop();
		Interfaz.audioPerdedor.stop();
		Interfaz.audioMasPerdedor.stop();
		Interfaz.audioPerdedorFinal.stop();
		Interfaz.audioTeToca.stop();
		Interfaz.audioTomar.stop();
		Interfaz.audioAviso.stop();
		Interfaz.audioContra.stop();
		Interfaz.audioValida.stop();
		Interfaz.audioSubete.stop();
		Interfaz.audioBajadaValida.stop();
		esperar(10);
		Interfaz.audioInicio.setFramePosition(0);
		Interfaz.audioError.setFramePosition(0);
		Interfaz.audioChat.setFramePosition(0);
		Interfaz.audioFinal.setFramePosition(0);
		Interfaz.audioGanador.setFramePosition(0);
		Interfaz.audioPerdedor.setFramePosition(0);
		Interfaz.audioMasPerdedor.setFramePosition(0);
		Interfaz.audioPerdedorFinal.setFramePosition(0);
		Interfaz.audioTeToca.setFramePosition(0);
		Interfaz.audioTomar.setFramePosition(0);
		Interfaz.audioAviso.setFramePosition(0);
		Interfaz.audioContra.setFramePosition(0);
		Interfaz.audioValida.setFramePosition(0);
		Interfaz.audioSubete.setFramePosition(0);
		Interfaz.audioBajadaValida.setFramePosition(0);
	}

	static void audioInicio () {
		// Each clip helper rewinds before starting, so a replay restarts from the beginning
		// instead of resuming; unlike audioStop, these helpers check neither Inicio.sonido nor
		// null.
		Interfaz.audioInicio.setFramePosition(0);
		Interfaz.audioInicio.start();
	}

	static void audioError () {
		Interfaz.audioError.setFramePosition(0);
		Interfaz.audioError.start();
	}

	static void audioChat () {
		Interfaz.audioChat.setFramePosition(0);
		Interfaz.audioChat.start();
	}

	static void audioFinal () {
		Interfaz.audioFinal.setFramePosition(0);
		Interfaz.audioFinal.start();
	}

	static void audioGanador () {
		Interfaz.audioGanador.setFramePosition(0);
		Interfaz.audioGanador.start();
	}

	static void audioPerdedor () {
		Interfaz.audioPerdedor.setFramePosition(0);
		Interfaz.audioPerdedor.start();
	}

	static void audioMasPerdedor () {
		Interfaz.audioMasPerdedor.setFramePosition(0);
		Interfaz.audioMasPerdedor.start();
	}

	static void audioPerdedorFinal () {
		Interfaz.audioPerdedorFinal.setFramePosition(0);
		Interfaz.audioPerdedorFinal.start();
	}

	static void audioTeToca () {
		Interfaz.audioTeToca.setFramePosition(0);
		Interfaz.audioTeToca.start();
	}

	static void audioTomar () {
		Interfaz.audioTomar.setFramePosition(0);
		Interfaz.audioTomar.start();
	}

	static void audioAviso () {
		Interfaz.audioAviso.setFramePosition(0);
		Interfaz.audioAviso.start();
	}

	static void audioContra () {
		Interfaz.audioContra.setFramePosition(0);
		Interfaz.audioContra.start();
	}

	static void audioValida () {
		Interfaz.audioValida.setFramePosition(0);
		Interfaz.audioValida.start();
	}

	static void audioSubete () {
		Interfaz.audioSubete.setFramePosition(0);
		Interfaz.audioSubete.start();
	}

	static void audioBajadaValida () {
		Interfaz.audioBajadaValida.setFramePosition(0);
		Interfaz.audioBajadaValida.start();
	}

	static boolean locValido (String loc) {
		// Accepts letters of any script, digits, commas and spaces, e.g. "Málaga, España"; hyphens
		// and periods fail.
		String ePattern = "^[\\p{L}0-9, ]+$"; //  {L} = todos Unicode
		Pattern p = Pattern.compile(ePattern);
		Matcher m = p.matcher(loc);
		return m.matches();
	}

	static void mostrarStats1 (String texto) {
		int nPart = -1;
		String cad; int temp; String aux = ""; 
		DateTimeFormatter formatter;
		if (Inicio.idioma.equals("en"))
			formatter = DateTimeFormatter.ofPattern("MM/dd/yy  h:mm a");
		else formatter = DateTimeFormatter.ofPattern("dd/MM/yyyy  HH:mm");
		switch (texto.charAt(0)) {
			case '1':
				// Type '1' always lists 10 records, type '2' takes its count from the single digit
				// at index 1, and records start at index 2. Any other type prints the "no games"
				// text and leaves nPart at -1, so the loop below never runs.
				nPart = 10;
				aux = texto.substring(2);
				PanelChat.mostrar_(f.i18n("sUltimas10")+":  ", "b", Interfaz.VERDE2);
				PanelChat.mostrar("(" + f.i18n("sSubUltimas") + ")", "i", Interfaz.GRISoscuro);
				break;
			case '2':
				nPart = texto.charAt(1) - '0';
				aux = texto.substring(2);
				PanelChat.mostrar_(f.i18n("sUltimas24h")+":  ", "b", Interfaz.VERDE2);
				PanelChat.mostrar("(" + f.i18n("sSubUltimas") + ")", "i", Interfaz.GRISoscuro);
				break;
			default:
				PanelChat.mostrar("");
				PanelChat.mostrar(f.i18n("sSinPartidas"), "bi", Interfaz.VERDE2);
				break;
		}
		long time; int nJug; LocalDateTime date;
		String dur;
		for (int i = 0; i < nPart; i++) {
			nJug = aux.charAt(0) - '0';
			// Each record is one player-count digit, ten digits of epoch seconds (shown in the
			// system default zone), a status letter at index 11, and then a field starting at
			// index 12.
			time = Long.parseLong(aux.substring(1, 11));
			date = LocalDateTime.ofInstant(Instant.ofEpochSecond(time), ZoneId.systemDefault());
			cad = "   - " + date.format(formatter) + "\t";
			switch (aux.charAt(11)) {
				case 'A':
					cad += f.i18n("sAbandonada") + "\t";
					break;
				case 'F':
					cad += f.i18n("sFinalizada") + "\t";
					break;
				case 'J':
					cad += f.i18n("sEnJuego") + "\t";
					break;
				case 'L':
					// For status 'L' the character at index 12 is shown as the free count out of
					// nJug, and the field that follows is not shown as a duration.
					cad += i18n("iLibres").toUpperCase()+" "+ aux.charAt(12) + " " + i18n("pDe").toUpperCase()
							+" "+ nJug + "\t";
					break;
				default:
					cad += f.i18n("sError")+"\t";
			}
			// The duration runs from index 12 to the next space; "1" gets the singular text. For
			// example, "3" + ten digits + "F12 - Ana,Luis - " gives dur "12", mano "-" and the
			// names "Ana,Luis".
			temp = aux.indexOf(' ', 12);
			dur = aux.substring(12, temp);
			if (aux.charAt(11) != 'L') {
				if (dur.equals("1"))
					cad += f.i18n("sUnMin") + "\t";
				else cad += dur + " " + f.i18n("mMins") + "\t";
			} else cad += f.i18n("sEsperando") + ": ";
			aux = aux.substring(temp+1);
			temp = aux.indexOf(' ');
			// A mano of "-" means none; any other value is looked up as the key "m" + mano.
			String mano = aux.substring(0, temp);
			if (!mano.equals("-")) cad += f.i18n("m" + mano);
			aux = aux.substring(temp);
			temp = aux.indexOf(" - ");
			// aux still starts with a space here, so the no-mano branch skips it with substring(1,
			// temp).
			if (!mano.equals("-")) cad += " " + aux.substring(0, temp);
			else cad += aux.substring(1, temp);
			PanelChat.mostrar(cad);
			// Skips the " - " separator to reach the next record; each record must end with it, or
			// indexOf gives -1 and substring throws.
			aux = aux.substring(temp + 3);
		}
	}

	static void mostrarStats2 (String texto) {
		// tipo, limite, y en los tipos 2 y 3: nPart posTu ganTu resto
		int limite = (texto.charAt(1)+1) - '0';
		switch (texto.charAt(0)) {
		case '0':
			PanelChat.mostrar_(f.i18n("sMejoresEste")+":  ", "b", Interfaz.VERDE2);
			PanelChat.mostrar("(" + f.i18n("sSubMejores1") + " " + limite + " " + f.i18n("sSubMejores2") + ")", "i", Interfaz.GRISoscuro);
			PanelChat.mostrar_("   - " + f.i18n("sPorPorc")+": ", "b", Interfaz.VERDE2);
			PanelChat.mostrar(texto.substring(2));
			break;
		case '1':
			PanelChat.mostrar_(f.i18n("sMejoresPasado")+":  ", "b", Interfaz.VERDE2);
			PanelChat.mostrar("(" + f.i18n("sSubMejores1") + " " + limite + " " + f.i18n("sSubMejores2") + ")", "i", Interfaz.GRISoscuro);
			PanelChat.mostrar_("   - " + f.i18n("sPorPorc")+": ", "b", Interfaz.VERDE2);
			PanelChat.mostrar(texto.substring(2));
			break;
		case '2':
			PanelChat.mostrar_(f.i18n("sMejoresEste")+":  ", "b", Interfaz.VERDE2);
			PanelChat.mostrar("(" + f.i18n("sSubMejores1") + " " + limite + " " + f.i18n("sSubMejores2") + ")", "i", Interfaz.GRISoscuro);
			PanelChat.mostrar_("   - " + f.i18n("sPorPorc")+": ", "b", Interfaz.VERDE2);
			int posTu; int nPart; int temp; String ganTu;
			String aux = texto;
			temp = aux.indexOf(' ');
			// Types '2' and '3' parse "nPart posTu ganTu rest" from index 2. With limit 10, "29 12
			// 3 57 ..." has 12 games, which is above the limit, so it shows "(3.-name: 57%)". With
			// 0, 1 or up to the limit, it shows the player's percentage and a note about too few
			// games instead.
			nPart = Integer.parseInt(aux.substring(2, temp));
			aux = aux.substring(temp+1);
			temp = aux.indexOf(' ');
			posTu = Integer.parseInt(aux.substring(0, temp));
			aux = aux.substring(temp+1);
			temp = aux.indexOf(' ');
			ganTu = aux.substring(0, temp);
			PanelChat.mostrar_(aux.substring(temp+1));
			if (nPart == 0)
				PanelChat.mostrar("(" + f.i18n("sTuNinguna") + ")");
			else if (nPart == 1)
				PanelChat.mostrar("(" + f.i18n("sTu") + ": " + ganTu + "% --" + f.i18n("sTuSoloUna") + "--)");
			else if (nPart <= limite)
				PanelChat.mostrar("(" + f.i18n("sTu") + ": " + ganTu + "% --" + f.i18n("sTuSolo") + " " + nPart + " " + f.i18n("sPartidas") + "--)");
			else
				PanelChat.mostrar("(" + posTu + ".-" + Inicio.nombre + ": " + ganTu + "%)");
			break;
		case '3':
			PanelChat.mostrar_(f.i18n("sMejoresPasado")+":  ", "b", Interfaz.VERDE2);
			PanelChat.mostrar("(" + f.i18n("sSubMejores1") + " " + limite + " " + f.i18n("sSubMejores2") + ")", "i", Interfaz.GRISoscuro);
			PanelChat.mostrar_("   - " + f.i18n("sPorPorc")+": ", "b", Interfaz.VERDE2);
			// The variables declared in case '2' stay in scope here because the switch body is one
			// block; moving those declarations would break this case.
			aux = texto;
			temp = aux.indexOf(' ');
			nPart = Integer.parseInt(aux.substring(2, temp));
			aux = aux.substring(temp+1);
			temp = aux.indexOf(' ');
			posTu = Integer.parseInt(aux.substring(0, temp));
			aux = aux.substring(temp+1);
			temp = aux.indexOf(' ');
			ganTu = aux.substring(0, temp);
			PanelChat.mostrar_(aux.substring(temp+1));
			if (nPart == 0)
				PanelChat.mostrar("(" + f.i18n("sTuNinguna") + ")");
			else if (nPart == 1)
				PanelChat.mostrar("(" + f.i18n("sTu") + ": " + ganTu + "% --" + f.i18n("sTuSoloUna") + "--)");
			else if (nPart <= limite)
				PanelChat.mostrar("(" + f.i18n("sTu") + ": " + ganTu + "% --" + f.i18n("sTuSolo") + " " + nPart + " " + f.i18n("sPartidas") + "--)");
			else
				PanelChat.mostrar("(" + posTu + ".-" + Inicio.nombre + ": " + ganTu + "%)");
			break;
		}
	}

	static void mostrarStats3 (String texto) {
		// tipo, limite, y en el tipo 2: m10Tu (3 caracteres) nPart posTu resto
		int limite = (texto.charAt(1)+1) - '0';
		switch (texto.charAt(0)) {
		case '0':
			PanelChat.mostrar_("   - " + f.i18n("sPorM10")+": ", "b", Interfaz.VERDE2);
			PanelChat.mostrar(texto.substring(2));
			break;
		case '2':
			PanelChat.mostrar_("   - " + f.i18n("sPorM10")+": ", "b", Interfaz.VERDE2);
			int nPart; int posTu; int temp;
			// The player's value occupies exactly three characters at indexes 2 to 4; nPart and
			// posTu follow, each ending at a space. Type '1' has no case and prints nothing.
			String m10Tu = texto.substring(2,5);
			String aux = texto.substring(5);
			temp = aux.indexOf(' ');
			nPart = Integer.parseInt(aux.substring(0, temp));
			aux = aux.substring(temp+1);
			temp = aux.indexOf(' ');
			posTu = Integer.parseInt(aux.substring(0, temp));
			PanelChat.mostrar_(aux.substring(temp+1));
			if (nPart == 0)
				PanelChat.mostrar("(" + f.i18n("sTuNinguna") + ")");
			else if (nPart == 1)
				PanelChat.mostrar("(" + f.i18n("sTu") + ": " + m10Tu + " --" + f.i18n("sTuSoloUna") + "--)");
			else if (nPart <= limite)
				PanelChat.mostrar("(" + f.i18n("sTu") + ": " + m10Tu + " --" + f.i18n("sTuSolo") + " " + nPart + " " + f.i18n("sPartidas") + "--)");
			else
				PanelChat.mostrar("(" + posTu + ".-" + Inicio.nombre + ": " + m10Tu + ")");
			break;
		}
	}

	static String now () {
		// The zone is set again before every call, and the result always shows Madrid time
		// whatever the machine's zone is.
		df.setTimeZone(tzSpain);
		return df.format(new Date());
	}

	static void mostrarWeb (String web) {
		try {
			String osName = System.getProperty("os.name").toLowerCase();
			Runtime rt = Runtime.getRuntime();

			if (osName.contains("win")) {
				// exec(String) splits the command at whitespace, so an address that contains
				// spaces reaches the handler in pieces.
				rt.exec("rundll32 url.dll,FileProtocolHandler " + web);
			} else if (osName.contains("mac")) {
				rt.exec("open " + web);
			} else if (osName.contains("ix") || osName.contains("ux") || osName.contains("sun")) {
				String[] browsers = {"epiphany", "firefox", "mozilla", "konqueror", 
						"netscape", "opera", "links", "lynx"};

				// la dirección se pasa como argumento $1, no dentro del texto del comando
				StringBuilder cmd = new StringBuilder();
				for (int i = 0; i < browsers.length; i++)
					cmd.append(i == 0 ? "" : " || ").append(browsers[i]).append(" \"$1\" ");

				// The extra "sh" fills $0, which makes the address $1. On any other operating
				// system nothing is opened.
				rt.exec(new String[] { "sh", "-c", cmd.toString(), "sh", web });
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

} // class f
