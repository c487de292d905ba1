import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * Barra de menús de la ventana de juego; se coloca ella misma en la ventana que recibe. Los campos
 * son estáticos para que HiloConti los active o desactive (invitados, copa); cada mesa nueva crea
 * una barra nueva y los campos apuntan a la última.
 */
final class Menu extends JMenuBar {

	/**
	 * Mientras se ordena la mano HiloConti espera antes de tocar MiMano.miMano.
	 */
	static volatile boolean ordenando;
	static JCheckBoxMenuItem chatInv = new JCheckBoxMenuItem();
	static JMenuItem[] acciones = new JMenuItem[4], ayuda = new JMenuItem[6];
	/**
	 * sonido, música, sonido del chat, mostrar mano, mostrar ronda, mostrar nº de invitados.
	 * [3] lo marca y activa mCTCUP: en una partida de copa se muestra la mano que se juega.
	 */
	static JCheckBoxMenuItem[] opciones = new JCheckBoxMenuItem[6];
	static JMenuItem o1, o2, o3;

	Menu(JFrame v) {
		JMenu juego = new JMenu(f.i18n("pJuego")), menuOpciones = new JMenu(f.i18n("pOpciones")), menuAyuda = new JMenu(f.i18n("pAyuda"));

		// Acciones: las mismas que los clics en el mazo y el pozo, y los botones Validar/Anular
		String[] textos = {"pCogerMazo", "pCogerPozo", "pValidar", "pAnular"};
		for (int i = 0; i < 4; i++) {
			final int k = i;
			acciones[i] = new JMenuItem(f.i18n(textos[i]));
			acciones[i].addActionListener(e -> accion(k));
			juego.add(acciones[i]);
		}
		juego.addSeparator();
		o1 = new JMenuItem(f.i18n("pOrdenar"), new ImageIcon(Interfaz.ordenar));
		o2 = new JMenuItem(f.i18n("pOrdenarAsc"), new ImageIcon(Interfaz.ordenarAsc));
		o3 = new JMenuItem(f.i18n("pOrdenarPalos"), new ImageIcon(Interfaz.ordenarPalos));
		o1.addActionListener(e -> ordenar(0));
		o2.addActionListener(e -> ordenar(1));
		o3.addActionListener(e -> ordenar(2));
		juego.add(o1);
		juego.add(o2);
		juego.add(o3);

		// Opciones: cada una cambia su variable de Inicio, también cuando la cambia setState
		// (mCTCUP), y se guarda la configuración
		textos = new String[] {"pSonido", "pMusica", "pSonidoChat", "pMostrarMano", "pMostrarRonda", "pMostrarNInv"};
		// Mano y ronda: sólo premium; apagadas también tras registrarse o tras una partida de copa
		if (!Inicio.premium) Inicio.mostrarMano = Inicio.mostrarRonda = false;
		boolean[] estados = {Inicio.sonido, Inicio.musica, Inicio.sonidoChat, Inicio.mostrarMano, Inicio.mostrarRonda, Inicio.mostrarNInv};
		for (int i = 0; i < 6; i++) {
			final int k = i;
			opciones[i] = new JCheckBoxMenuItem(f.i18n(textos[i]), estados[i]);
			opciones[i].addItemListener(e -> opcion(k, e.getStateChange() == ItemEvent.SELECTED));
			menuOpciones.add(opciones[i]);
		}
		opciones[3].setEnabled(Inicio.premium);
		opciones[4].setEnabled(Inicio.premium);
		menuOpciones.addSeparator();
		// Activo al empezar, como en el servidor; sólo el clic del usuario envía INVCHT (el setState
		// de HiloConti no)
		chatInv = new JCheckBoxMenuItem(f.i18n("pChatInv"), true);
		chatInv.addActionListener(e -> f.enviarSiJug("INVCHT" + (chatInv.getState() ? 1 : 0)));
		menuOpciones.add(chatInv);

		textos = new String[] {"pAyudaManos", "pAyudaJugar", "pAyudaPuntos", "pAyudaInv", "pAcercaDe", "pAyudaCopa"};
		for (int i = 0; i < 6; i++) {
			final int k = i;
			ayuda[i] = new JMenuItem(f.i18n(textos[i]));
			ayuda[i].addActionListener(e -> mostrarAyuda(v, k));
			menuAyuda.add(ayuda[i]);
		}
		ayuda[3].setEnabled(Conti.id != 5);
		ayuda[5].setEnabled(false); // hasta mCTCUP

		add(juego);
		add(menuOpciones);
		add(menuAyuda);
		v.setJMenuBar(this);
	}

	// También la usa MiMano al soltar en la mano una carta arrastrada del mazo o del pozo
	static void accion(int i) {
		switch (i) {
			case 0: // clic en el mazo
				Interfaz.mesa.mouseReleased(new MouseEvent(Interfaz.mesa.mazo, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false));
				break;
			case 1: // clic en el pozo
				Interfaz.mesa.mouseReleased(new MouseEvent(Interfaz.mesa.pozo, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false));
				break;
			case 2:
				Mesa.validar();
				break;
			default:
				Mesa.anular();
		}
		Interfaz.repintarMesa();
	}

	/**
	 * modo 0: por valor de mayor a menor; 1: por valor de menor a mayor; 2: por palos. El comodín
	 * (valor 0) queda al final en el 0 y el 2, y al principio en el 1.
	 */
	private static void ordenar(int modo) {
		ordenando = true;
		try {
			Arrays.sort(MiMano.miMano.cartas, 0, MiMano.miMano.nCartas, (a, b) -> modo == 0 ? clave(b, false) - clave(a, false) : clave(a, modo == 2) - clave(b, modo == 2));
			MiMano.indice = 0; // sin selección
		} finally {
			ordenando = false;
		}
		Interfaz.repintarMano();
	}

	private static int clave(Carta c, boolean palo) {
		if (palo) return c.devValor() == 0 ? 99 : 14 * c.devPalo() + c.devValor();
		return 4 * c.devValor() + c.devPalo();
	}

	private static void opcion(int i, boolean s) {
		switch (i) {
			case 0: Inicio.sonido = s; break;
			case 1: Inicio.musica = s; break;
			case 2: Inicio.sonidoChat = s; break;
			case 3: Inicio.mostrarMano = s; break;
			case 4: Inicio.mostrarRonda = s; break;
			default: Inicio.mostrarNInv = s;
		}
		Inicio.escribirPropiedades();
		Interfaz.repintarMesa();
	}

	private static void mostrarAyuda(JFrame v, int i) {
		switch (i) {
			case 0: // las siete manos
				Mensajes.mostrar(f.i18n("pAyudaManos") + ":", "b");
				for (int j = 0; j < 7; j++)
					Mensajes.mostrar((j + 1) + ". " + f.i18n(Conti.juegos[j]) + ": " + f.i18n(Conti.juegosL[j]));
				break;
			case 1:
				Mensajes.mostrar(f.i18n("mAyudaJugar"));
				break;
			case 2:
				Mensajes.mostrar(f.i18n("mAyudaPuntos"));
				break;
			case 3: // ¿quién mira? Responde mNOINV, mUNINV o mSGINV
				f.enviarSiJug("INVLST");
				break;
			case 4:
				JOptionPane.showMessageDialog(v, v.getTitle() + Interfaz.EOL + Conti.copyright, f.i18n("pAcercaDe"), JOptionPane.INFORMATION_MESSAGE, new ImageIcon(Interfaz.icono));
				break;
			default: // copa
				Mensajes.mostrar_(f.i18n("mCup") + " " + Conti.cupId + ". ", "b", Interfaz.colorChat);
				Mensajes.mostrar(f.i18n(Conti.fase[Conti.cup]) + ".", "", Interfaz.colorChat);
		}
	}
}
