import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

//-------------------------------------------------------------
// PANEL: BAJADAS (una fila de 45 lugares por jugador)
//-------------------------------------------------------------

final class Bajadas extends JPanel {

	static Carta[][] bajadas = new Carta[4][45]; // [fila = jugador][lugar]; null = vacío
	static boolean[][] fijas = new boolean[4][45]; // Validadas
	static boolean[] bajado = new boolean[5]; // Ya ha bajado en esta mano
	static int[] puntos = new int[4]; // De la última mano
	static int idPrevio = -1, posPrevia, solape; // Carta de la mesa seleccionada: fila y lugar
	static boolean seleccionada, mostrarMano;

	int altoFila;

	Bajadas() {
		Dimension d = new Dimension(Interfaz.ancho + Interfaz.anchoExtra - Mesa.ladoX, Interfaz.alto - MiMano.alto);
		altoFila = d.height / 4;
		mostrarMano = false; // Mesa nueva: lo que quedó de la última mano de la partida anterior no cuenta
		inicializar(); // ni las cartas que había en las filas (una partida dejada a medias)
		setPreferredSize(d);
		setMinimumSize(d);
		setMaximumSize(d);
		setBackground(Interfaz.CLARO);

		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent evento) {
				colocar(evento.getX(), evento.getY());
			}
		});
		// Soltar aquí las cartas arrastradas desde la mano es bajarlas
		new DropTarget(this, DnDConstants.ACTION_COPY, new DropTargetAdapter() {
			@Override
			public void drop(DropTargetDropEvent evento) {
				boolean deMano = Interfaz.dragSource.equals("miMano");
				Interfaz.dragSource = "";
				if (deMano) {
					evento.acceptDrop(DnDConstants.ACTION_COPY);
					Point p = evento.getLocation();
					colocar(p.x, p.y);
					evento.dropComplete(true);
				} else
					evento.rejectDrop();
			}
		}, true, null);
	}

	static void inicializar() {
		bajadas = new Carta[4][45];
		fijas = new boolean[4][45];
		bajado = new boolean[5];
		seleccionada = false;
		idPrevio = -1;
	}

	// Hay una carta de la mesa seleccionada
	static boolean haySeleccionada() {
		return seleccionada && idPrevio >= 0 && bajadas[idPrevio][posPrevia] != null;
	}

	// Fila (jugador) de la franja k: la propia arriba
	static int fila(int k) {
		return ((Conti.id > 3 ? 0 : Conti.id) + k) % Inicio.nJug;
	}

	// Bajar o mover solo en mi turno, tras robar y sin validación en curso
	static boolean puede() {
		String m;
		if (!Conti.enJuego)
			m = Conti.juego > 6 ? "mPartidaTerm" : mostrarMano ? "mEsperaSigMano" : "mEsperaRepartir";
		else if (Conti.id != Mesa.turnoActual)
			m = Conti.validando ? "mEsperaTodosAnule" : "mNoTurno";
		else if (!Conti.tocaSoltar)
			m = "mTeTocaATiCoger";
		else if (Conti.validando)
			m = "mEsperaValiden";
		else
			return true;
		Mensajes.mostrar(f.i18n(m) + ".");
		f.sonidoError();
		return false;
	}

	// Clic (o soltar) en (x,y): bajar las seleccionadas de la mano, seleccionar una carta de la mesa
	// o moverla a un lugar vacío. El servidor devuelve BAJAR/MOVER a todos y HiloConti las coloca.
	void colocar(int x, int y) {
		int k = y / altoFila;
		if (mostrarMano || Conti.id > 3 || k >= Inicio.nJug)
			return;
		int fila = fila(k), pos = Math.min(44, Math.max(0, (x - MiMano.margen) / solape)), hay = -1;
		// La carta visible bajo el clic es la de más a la derecha que lo cubre
		for (int j = pos; j >= 0 && x < MiMano.margen + j * solape + MiMano.anchoC; j--)
			if (bajadas[fila][j] != null) {
				hay = j;
				break;
			}
		if (MiMano.indice > 0) {
			if (!puede())
				return;
			// Lugares libres seguidos desde el clic (o tras la carta pulsada)
			int ini = hay < 0 ? pos : hay + 1;
			for (int j = ini; j < ini + MiMano.indice; j++)
				if (j > 44 || bajadas[fila][j] != null) {
					f.sonidoError();
					return;
				}
			String s = "BAJAR " + Conti.id + fila;
			for (int j = ini; MiMano.indice > 0; j++)
				s += Carta.code(MiMano.miMano.extraer(MiMano.posSeleccionadas[0])) + "" + (j + 45);
			Conti.sinValidar = true;
			f.enviarSiJug(s);
			Interfaz.repintarMano();
		} else if (hay >= 0) {
			seleccionada = !(haySeleccionada() && idPrevio == fila && posPrevia == hay);
			idPrevio = fila;
			posPrevia = hay;
		} else if (haySeleccionada() && puede()) {
			f.enviarSiJug("MOVER " + Carta.code(bajadas[idPrevio][posPrevia]) + Conti.id + fila + (pos + 45)
					+ idPrevio + (posPrevia + 45));
			Conti.sinValidar = true;
			seleccionada = false;
			idPrevio = -1;
		}
		repaint();
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		int m = MiMano.margen, y;
		g.setFont(new Font("Arial", Font.BOLD, 14));
		for (int k = 0; k < Inicio.nJug; k++) {
			int fila = fila(k);
			y = k * altoFila;
			g.setColor(Interfaz.OSCURO);
			// Entre manos, los puntos de cada jugador en la mano acabada
			g.drawString(Conti.nombre[fila] + (mostrarMano ? "   " + f.i18n("iPunt") + ": " + puntos[fila] : ""), m, y + 16);
			g.setColor(Interfaz.VERDE);
			g.fillRect(m - 3, y + 19, MiMano.anchoC + 44 * solape + 6, MiMano.altoC + 10);
			for (int j = 0; j < 45; j++) {
				Carta c = bajadas[fila][j];
				if (c != null) {
					Interfaz.dibujar(g, m + j * solape, y + 22, c);
					if (c.sinValidar && !mostrarMano) { // Pendiente de validar
						g.setColor(Color.RED);
						g.fillRect(m + j * solape, y + 23 + MiMano.altoC, solape, 3);
					}
					if (haySeleccionada() && idPrevio == fila && posPrevia == j)
						Interfaz.dibujarSeleccionada(g, m + j * solape, y + 22);
				}
			}
		}
	}
}
