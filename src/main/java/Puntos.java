import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Panel de puntos (fila inferior, a la derecha de la mano): una fila por jugador con los puntos de
 * cada mano y el total acumulado.
 */
final class Puntos extends JPanel {

	/**
	 * [mano] = cola de PUNTOS de esa mano: "t0 t1 P0 A0 P1 A1 ... RESTO"; P_i puntos de la mano del
	 * jugador i, A_i su total acumulado.
	 */
	static String[] puntos = new String[10];

	Puntos() {
		puntos = new String[10]; // Interfaz se construye de nuevo en cada partida
		setBackground(Interfaz.CLARO);
		setPreferredSize(new Dimension(Interfaz.ancho + Interfaz.anchoExtra - MiMano.ancho - 16, MiMano.alto));
		setMinimumSize(new Dimension(100, MiMano.alto));
		setMaximumSize(new Dimension(Short.MAX_VALUE, MiMano.alto));
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		int n = Inicio.nJug, alto = (getHeight() - 8) / (n + 1), x0 = 8, ancho0 = 80;
		int ancho = (getWidth() - x0 - ancho0 - 8) / 8, ultima = -1, y;
		String[][] t = new String[7][];
		for (int j = 0; j < 7; j++)
			if (puntos[j] != null) {
				t[j] = puntos[j].split(" ");
				ultima = j;
			}
		g.setFont(new Font("Arial", Font.BOLD, 12));
		// y: línea base del texto, centrado en la fila
		y = 4 + (alto + g.getFontMetrics().getAscent()) / 2 - 1;
		// Cabecera: número de mano 1..7 (la actual resaltada; sus nombres, en Ayuda) y el total
		g.setColor(Interfaz.VERDE);
		g.fillRect(x0, 4, ancho0 + 8 * ancho, alto);
		for (int j = 0; j <= 7; j++) {
			g.setColor(j == Conti.juego ? Interfaz.CLARO : Interfaz.GRIS);
			centrar(g, j < 7 ? "" + (j + 1) : f.i18n("pTotal"), x0 + ancho0 + j * ancho, ancho, y);
		}
		for (int i = 0; i < n; i++) {
			y += alto;
			g.setColor(Interfaz.OSCURO);
			g.setFont(new Font("Arial", Font.BOLD, 12));
			g.drawString(Conti.nombre[i], x0 + 4, y);
			g.setFont(new Font("Arial", Font.PLAIN, 12));
			for (int j = 0; j <= ultima; j++)
				if (t[j] != null)
					centrar(g, t[j][2 + 2 * i], x0 + ancho0 + j * ancho, ancho, y);
			if (ultima >= 0) {
				g.setColor(Interfaz.BURDEOS);
				g.setFont(new Font("Arial", Font.BOLD, 12));
				centrar(g, t[ultima][3 + 2 * i], x0 + ancho0 + 7 * ancho, ancho, y);
			}
			g.setColor(Interfaz.GRIS);
			g.drawLine(x0, 4 + alto * (i + 2), x0 + ancho0 + 8 * ancho, 4 + alto * (i + 2));
		}
	}

	// Texto centrado en la columna [x, x+ancho) con línea base y
	private static void centrar(Graphics g, String texto, int x, int ancho, int y) {
		g.drawString(texto, x + (ancho - g.getFontMetrics().stringWidth(texto)) / 2, y);
	}
}
