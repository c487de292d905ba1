import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

//-------------------------------------------------------------
// PANEL: MI MANO (las cartas del jugador)
//-------------------------------------------------------------

final class MiMano extends JPanel implements DragGestureListener {

	// solape: paso en px entre cartas; margen: borde del panel (los fija Interfaz)
	static int solape, margen, ancho, alto, anchoC, altoC;
	static int indice = 0; // Número de cartas seleccionadas
	static int[] posSeleccionadas = new int[60]; // Posiciones en la mano de las seleccionadas
	static Mano miMano = new Mano();

	MiMano() {
		inicializar(); // Mesa nueva: sin las cartas de una partida dejada a medias
		// Tamaño de la carta (grande o pequeña) y del panel: 45 cartas como una fila de bajadas
		ImageIcon carta = new ImageIcon(Inicio.cartasPeq ? Interfaz.jokerPeq : Interfaz.joker);
		anchoC = carta.getIconWidth();
		altoC = carta.getIconHeight();
		ancho = 2 * margen + anchoC + 44 * solape;
		alto = 2 * margen + altoC;
		Dimension d = new Dimension(ancho, alto);
		setPreferredSize(d);
		setMinimumSize(d);
		setMaximumSize(d);
		setBackground(Interfaz.CLARO);

		// Clic: selecciona o deselecciona una carta
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent evento) {
				int i = devCarta(evento.getX(), evento.getY());
				if (i >= 0) {
					if (!quitar(i))
						posSeleccionadas[indice++] = i;
					repaint();
				}
			}
		});
		new DragSource().createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY, this);

		// Soltar aquí una carta del mazo o del pozo es robarla, como el clic en ellos
		new DropTarget(this, DnDConstants.ACTION_COPY, new DropTargetAdapter() {
			@Override
			public void drop(DropTargetDropEvent evento) {
				String origen = Interfaz.dragSource;
				Interfaz.dragSource = "";
				if (origen.equals("mazo") || origen.equals("pozo")) {
					evento.acceptDrop(DnDConstants.ACTION_COPY);
					Menu.accion(origen.equals("mazo") ? 0 : 1);
					evento.dropComplete(true);
				} else
					evento.rejectDrop();
			}
		}, true, null);
	}

	// Índice de la carta bajo (x,y), -1 si ninguna; la de más a la derecha queda encima
	static int devCarta(int x, int y) {
		if (y < margen || y >= margen + altoC)
			return -1;
		for (int i = miMano.nCartas - 1; i >= 0; i--)
			if (x >= margen + i * solape && x < margen + i * solape + anchoC)
				return i;
		return -1;
	}

	// Lugar de la carta i en la selección, -1 si no está seleccionada
	static int posSel(int i) {
		for (int j = 0; j < indice; j++)
			if (posSeleccionadas[j] == i)
				return j;
		return -1;
	}

	// Quita la carta i de la selección; false si no estaba
	static boolean quitar(int i) {
		int j = posSel(i);
		if (j < 0)
			return false;
		System.arraycopy(posSeleccionadas, j + 1, posSeleccionadas, j, --indice - j);
		return true;
	}

	static void inicializar() {
		miMano = new Mano();
		indice = 0;
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		for (int i = 0; i < miMano.nCartas; i++) {
			Interfaz.dibujar(g, margen + i * solape, margen, miMano.cartas[i]);
			if (posSel(i) >= 0)
				Interfaz.dibujarSeleccionada(g, margen + i * solape, margen);
		}
	}

	// Arrastrar las seleccionadas (y la de debajo) al pozo o a las bajadas
	@Override
	public void dragGestureRecognized(DragGestureEvent evento) {
		Point p = evento.getDragOrigin();
		int i = devCarta(p.x, p.y);
		if (i < 0 || Conti.id > 3)
			return;
		if (posSel(i) < 0) {
			posSeleccionadas[indice++] = i;
			repaint();
		}
		Interfaz.dragSource = "miMano";
		evento.startDrag(evento.getDragAction() == DnDConstants.ACTION_COPY ? DragSource.DefaultCopyDrop : null,
				Interfaz.devImagen(miMano.cartas[i]), new Point(margen + i * solape - p.x, margen - p.y),
				new TransferableCarta(), null);
	}

	//-------------------------------------------------------------
	// La mano: cartas[0..nCartas-1]
	//-------------------------------------------------------------

	static final class Mano {
		int nCartas = 0;
		Carta[] cartas = new Carta[60];

		// Inserta al principio; la selección se desplaza con sus cartas
		void insertarIni(Carta c) {
			System.arraycopy(cartas, 0, cartas, 1, nCartas++);
			cartas[0] = c;
			for (int j = 0; j < indice; j++)
				posSeleccionadas[j]++;
		}

		// Saca la carta i; deja de estar seleccionada y la selección se desplaza
		Carta extraer(int i) {
			Carta c = cartas[i];
			System.arraycopy(cartas, i + 1, cartas, i, --nCartas - i);
			cartas[nCartas] = null;
			quitar(i);
			for (int j = 0; j < indice; j++)
				if (posSeleccionadas[j] > i)
					posSeleccionadas[j]--;
			return c;
		}

		boolean esVacio() {
			return nCartas == 0;
		}
	}
}
