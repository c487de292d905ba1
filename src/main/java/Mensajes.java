import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyledDocument;

/**
 * Panel de mensajes y chat de la mesa (arriba de la columna izquierda de Interfaz, encima de Mesa).
 * Los métodos mostrar son estáticos y escriben en el documento más reciente; el primero se crea al
 * cargar la clase, así que los mensajes que llegan antes de abrir la mesa (durante el login) no
 * fallan: se guardan en ese documento, que cada mesa nueva sustituye por uno vacío.
 */
final class Mensajes extends JPanel {

	private static JTextPane chat = new JTextPane();
	private static StyledDocument doc = chat.getStyledDocument();

	static JTextField mensaje = new JTextField();
	static JButton enviar = new JButton();

	/**
	 * Último texto enviado, se recupera con la flecha arriba.
	 */
	private static String ultMensaje = "";

	Mensajes() {
		// Ajusta siempre las líneas al ancho del panel, también con palabras largas ("=====")
		chat = new JTextPane() {
			@Override
			public boolean getScrollableTracksViewportWidth() {
				return true;
			}
		};
		doc = chat.getStyledDocument();
		mensaje = new JTextField();
		enviar = new JButton(f.i18n("pEnviar"));
		JButton botonSmiley = new JButton(Interfaz.happy);

		chat.setEditable(false);
		chat.setBackground(Interfaz.CLARO);
		JScrollPane scroll = new JScrollPane(chat);
		scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		mensaje.setFont(new Font("Arial", Font.PLAIN, 12));
		mensaje.setToolTipText(f.i18n("pEscribeAquiInicio"));
		// El invitado escribe sólo si el chat de invitados está activo (INVTDO, INVCHT)
		mensaje.setEnabled(Conti.id != 5);
		enviar.setEnabled(Conti.id != 5);
		mensaje.addActionListener(e -> accionEnviar());
		mensaje.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_UP)
					mensaje.setText(ultMensaje);
			}
		});
		enviar.setFont(new Font("Tahoma", Font.BOLD, 11));
		enviar.setMargin(new java.awt.Insets(1, 1, 1, 1));
		enviar.addActionListener(e -> accionEnviar());
		botonSmiley.setPreferredSize(new Dimension(24, 24));
		botonSmiley.setMaximumSize(new Dimension(24, 24));
		botonSmiley.addActionListener(e -> new VentanaSmiley(Conti.ventana));

		JPanel fila = new JPanel();
		fila.setLayout(new BoxLayout(fila, BoxLayout.X_AXIS));
		fila.setBackground(Interfaz.CLARO);
		fila.add(mensaje);
		fila.add(botonSmiley);
		fila.add(enviar);

		// Mismo ancho que Mesa; el alto sobrante de la columna izquierda es para este panel
		setLayout(new BorderLayout(0, 2));
		setBackground(Interfaz.CLARO);
		setPreferredSize(new Dimension(Mesa.ladoX, 200));
		setMinimumSize(new Dimension(Mesa.ladoX, 80));
		setMaximumSize(new Dimension(Mesa.ladoX, Short.MAX_VALUE));
		add(scroll, BorderLayout.CENTER);
		add(fila, BorderLayout.SOUTH);
	}

	/**
	 * Envía "CHAT  " + nombre + " " + texto; el texto vacío no se envía. El servidor devuelve la
	 * línea a todos, también a quien la envía.
	 */
	private void accionEnviar() {
		String aux = mensaje.getText();
		if (!aux.equals("")) {
			ultMensaje = aux;
			f.enviar("CHAT  " + Inicio.nombre + " " + aux);
		}
		mensaje.setText("");
		mensaje.requestFocus();
	}

	/**
	 * Añade el texto al final y cambia sus smileys por sus iconos, como PanelChat.
	 */
	private static void insertar(String texto, SimpleAttributeSet atrib) {
		try {
			int ini = doc.getLength();
			doc.insertString(ini, texto, atrib);
			if (Interfaz.listaSmileys != null)
				PanelChat.iconos(doc, ini, texto, Interfaz.smileys, Interfaz.listaSmileys);
		} catch (BadLocationException e) { }
		JTextPane c = chat;
		SwingUtilities.invokeLater(() -> c.setCaretPosition(c.getDocument().getLength()));
	}

	// estilo: "" normal, "b" negrita, "i" cursiva, "bi" negrita cursiva
	public static void mostrar_(String texto, String estilo, Color color) {
		insertar(texto, PanelChat.atributos(estilo, color));
	}

	public static void mostrar(String texto, String estilo, Color color) {
		mostrar_(texto + Interfaz.EOL, estilo, color);
	}

	public static void mostrar_(String texto, String estilo) {
		mostrar_(texto, estilo, Color.BLACK);
	}

	public static void mostrar(String texto, String estilo) {
		mostrar_(texto + Interfaz.EOL, estilo, Color.BLACK);
	}

	public static void mostrar_(String texto) {
		mostrar_(texto, "", Color.BLACK);
	}

	public static void mostrar(String texto) {
		mostrar_(texto + Interfaz.EOL, "", Color.BLACK);
	}
}
