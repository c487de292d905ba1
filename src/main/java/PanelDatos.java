/*
 * Builds and drives the lobby strip of the game window: a greeting with an avatar, account and
 * donate buttons, three language toggles, a choice between starting a new game (player count and
 * key) or joining a listed game, and one main button that either submits that choice or leaves a
 * running game. All state is static and shared with Inicio, PanelChat, Conti and HiloConti, and
 * every user-facing message is written to PanelChat. Refreshing the game list follows one
 * handshake: clear partidasCargadas, call f.enviar with a request, then loop on f.esperar(50)
 * until cargarPartidas rebuilds listaPartidas, recounts nPartidas/nLibres and sets the flag again.
 * For promo2 users who are not premium, a countdown held in cuenta and ticked by objTimer through
 * Contador delays starting a new game, and while it runs several paths in accionBoton refuse to
 * proceed.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.util.Date;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

final class PanelDatos extends JPanel implements ActionListener, ChangeListener {
	/**
	 * Ticks Contador once a second while a countdown runs; accionBotonNueva creates a new one each
	 * time it starts a countdown.
	 */
	static Timer objTimer;

	static String leido;
	static String temp;

	/**
	 * Key of the game last picked in listaPartidas, or empty when that game's pKey is the no-key
	 * marker "---"; accionBoton compares it with textoKey before letting the user join.
	 */
	static String pKey = "";
	static JButton enviar;
	/**
	 * True until the first cargarPartidas completes; the user's previous game is auto-selected
	 * only on that first load.
	 */
	static boolean primeraCarga = true;
	
	/**
	 * Game in which cargarPartidas last found the user's name, or a placeholder with id -1 when
	 * none matched.
	 */
	private static Partida partidaPrevia;

	/**
	 * Set by cargarPartidas when the user's name is among the connected players of a game whose
	 * juego is below 7.
	 */
	static boolean yaEnUnaPartida = false;
	/**
	 * Handshake flag: cleared before a list request, set as the last step of cargarPartidas,
	 * polled by the waiting loops.
	 */
	static boolean partidasCargadas = false;

	/**
	 * Records whether activarBotones or inactivarBotones ran last; picks the OK or restart label
	 * for boton and guards the first branch of accionBoton.
	 */
	private static boolean botonesActivados = true;
	/**
	 * Games from the last list, minus those with juego 7.
	 */
	private static int nPartidas = 0;
	/**
	 * Games with free seats and no key; the difference nPartidas minus full minus private games.
	 */
	private static int nLibres = 0;
	private static int nCompletas = 0;
	private static int nPrivadas = 0;
	
	/**
	 * Number of connected users; mostrarMensInicio treats exactly 1 as nobody else being online.
	 */
	static int nConectados = 0;
	
	/**
	 * True when the selected game has juego 7; accionBoton then reports the game as finished
	 * instead of joining.
	 */
	static boolean partidaSeleccFinalizada = false;
	
	/**
	 * Suppresses the start message in accionBotonUnirse until mostrarMensBienv has shown its
	 * welcome once.
	 */
	static boolean primeraVez = true;
	/**
	 * Chooses the wording of the countdown notice: the first countdown says wait before playing,
	 * later ones say wait before returning.
	 */
	static boolean primeraCuenta = true;
	
	static JButton botonAvatar, botonRegEd, botonCambiar, botonDonar, boton;
	static Image imagenAvatar;
	static JRadioButton nueva, unirse;
	static JTextField textoKey;
	static JLabel bienvenido, textoJug, etiquetaKey;
	static JSpinner nJugSp;
	static JSpinner.DefaultEditor editor;
	static JComboBox<Partida> listaPartidas;
	static JToggleButton botonES, botonEN, botonVA;
	static JPanel panelBienv;

	/**
	 * Dialog title chosen by reiniciarI18N according to whether the user is logged in.
	 */
	static String tituloVentanaCambiar;

	static VentanaAvatar ventanaAvatar;
	static VentanaNuevo ventanaNuevo;
	static VentanaEditar ventanaEditar;
	static VentanaCambiar ventanaCambiar;

	/**
	 * Seconds left in the countdown, 0 or below when none runs; while positive it blocks
	 * submitting and joining in accionBoton.
	 */
	static int cuenta = 0;
	/**
	 * Donation page opened by the donate button and inserted as a link in chat messages.
	 */
	final static String urlDonar = "https://www.paypal.com/cgi-bin/webscr?cmd=_s-xclick&hosted_button_id=BUTTON_ID&source=url";
	
	/**
	 * Builds every component and lays them out before the first paint.
	 */
	PanelDatos() {		
		iniciarComponentes(); repaint();
	}
	
	/**
	 * Assigns fresh components to the static fields, so building another panel replaces the ones
	 * every static method touches.
	 */
	void iniciarComponentes() {
		botonAvatar = new JButton();		
		botonRegEd = new JButton();
		botonCambiar = new JButton();
		botonDonar = new JButton();
		
		boton = new JButton();
		
		nueva = new JRadioButton();
		unirse = new JRadioButton();
		textoKey = new JTextField();
		bienvenido = new JLabel();
		textoJug = new JLabel();
		etiquetaKey = new JLabel();
		nJugSp = new JSpinner();
		listaPartidas = new JComboBox<Partida>();
		// ES starts selected, but reiniciarI18N below resets all three toggles from Inicio.idioma.
		botonES = new JToggleButton(new ImageIcon(Interfaz.ES),true);
		botonEN = new JToggleButton(new ImageIcon(Interfaz.EN));
		botonVA = new JToggleButton(new ImageIcon(Interfaz.VA));
		panelBienv = new JPanel();   
		
		// Tab order runs through the new-game controls, the join option, the key and the main
		// button.
		setFocusTraversalPolicy(new FocusTraversalOnArray(new Component[]{nJugSp, nueva, unirse, textoKey, boton}));
		// Needs the components created above, because it sets their texts, the donate icon and the
		// key label colour.
		reiniciarI18N();

		botonAvatar.setIcon(new ImageIcon(Interfaz.noAvatar));
		botonAvatar.addActionListener(evt -> accionBotonAvatar(evt));
		botonAvatar.setMaximumSize(new Dimension(60,60));
		botonAvatar.setMinimumSize(new Dimension(60,60));
		botonAvatar.setPreferredSize(new Dimension(60,60));
		// Every interactive control starts disabled; activarBotones or mostrarMensBienv enable
		// them after login.
		botonAvatar.setEnabled(false);

		botonRegEd.setMargin(new Insets(0, 0, 0, 0));
		botonRegEd.setMaximumSize(new Dimension(121, 23));
		botonRegEd.setMinimumSize(new Dimension(121, 23));
		botonRegEd.setPreferredSize(new Dimension(121, 23));
		botonRegEd.addActionListener(evt -> accionBotonRegEd(evt));
		botonRegEd.setEnabled(false);

		botonCambiar.setMargin(new Insets(0, 0, 0, 0));
		botonCambiar.setMaximumSize(new Dimension(121, 23));
		botonCambiar.setMinimumSize(new Dimension(121, 23));
		botonCambiar.setPreferredSize(new Dimension(121, 23));
		botonCambiar.addActionListener(evt -> accionBotonCambiar(evt));
		botonCambiar.setEnabled(false);
		
		// Strips border and fill so only the donate icon shows.
		botonDonar.setBorder(null);
		botonDonar.setBorderPainted(false);
		botonDonar.setContentAreaFilled(false);
		botonDonar.setOpaque(false);
		botonDonar.addActionListener(evt -> accionBotonDonar());

		botonES.setSelectedIcon(new ImageIcon(Interfaz.ESsel));
		botonES.setToolTipText("Español");
		botonES.setBorder(null);
		botonES.setIconTextGap(0);
		botonES.setMargin(new Insets(0, 0, 0, 0));
		botonES.setMaximumSize(new Dimension(45,30));
		botonES.setMinimumSize(new Dimension(45,30));
		botonES.setPreferredSize(new Dimension(45,30));
		botonES.addActionListener(evt -> accionBotonES(evt));
		
		botonEN.setSelectedIcon(new ImageIcon(Interfaz.ENsel));
		botonEN.setToolTipText("English");
		botonEN.setBorder(null);
		botonEN.setIconTextGap(0);
		botonEN.setMargin(new Insets(0, 0, 0, 0));
		botonEN.setMaximumSize(new Dimension(45,30));
		botonEN.setMinimumSize(new Dimension(45,30));
		botonEN.setPreferredSize(new Dimension(45,30));
		botonEN.addActionListener(evt -> accionBotonEN(evt));
		
		botonVA.setSelectedIcon(new ImageIcon(Interfaz.VAsel));
		botonVA.setToolTipText("Valencià");
		botonVA.setBorder(null);
		botonVA.setIconTextGap(0);
		botonVA.setMargin(new Insets(0, 0, 0, 0));
		botonVA.setMaximumSize(new Dimension(45,30));
		botonVA.setMinimumSize(new Dimension(45,30));
		botonVA.setPreferredSize(new Dimension(45,30));
		botonVA.addActionListener(evt -> accionBotonVA(evt));

		nueva.setBackground(Interfaz.CLARO);
		nueva.addActionListener(evt -> accionBotonNueva());
		nueva.setEnabled(false);

		unirse.setBackground(Interfaz.CLARO);
		unirse.addActionListener(evt -> accionBotonUnirse());
		unirse.setEnabled(false);

		textoKey.setBackground(Interfaz.CLARO);
		textoKey.setFont(new Font("Tahoma", 1, 11)); // NOI18N
		textoKey.setHorizontalAlignment(JTextField.CENTER);
		textoKey.setBorder(BorderFactory.createLineBorder(Interfaz.GRIS, 1));
		textoKey.setToolTipText(f.i18n("iKeyTTip"));
		textoKey.setText(Inicio.jKey);
		// Pressing Enter in the key field colours it white when it holds text and pale when empty,
		// then moves focus to the main button.
		textoKey.addActionListener((ActionEvent evt) -> {
			if (textoKey.getText().equals(""))
				textoKey.setBackground(Interfaz.CLARO);
			else
				textoKey.setBackground(Color.WHITE);
			boton.requestFocusInWindow();
		});

		etiquetaKey.setEnabled(false);
		textoKey.setEnabled(false);

		etiquetaKey.setText("*  " + f.i18n("iKey") + ":");

		boton.addActionListener(evt -> accionBoton(evt));
		boton.setEnabled(false);
		
		nJugSp.setFont(new Font("Tahoma", 1, 11)); // NOI18N
		// Range 1 to 5 starting at Inicio.nJug; stateChanged pushes 1 back to 2 and 5 back to 4,
		// so the real choice is 2 to 4. A starting value outside 1 to 5 makes SpinnerNumberModel
		// throw IllegalArgumentException.
		nJugSp.setModel(new SpinnerNumberModel(Inicio.nJug, 1, 5, 1));
		nJugSp.addChangeListener(this);
		// Kept so the spinner's text field can be recoloured to show whether new-game mode is
		// active.
		editor = (JSpinner.DefaultEditor) nJugSp.getEditor();
		nJugSp.setEnabled(false);

		textoJug.setEnabled(false);
		
		listaPartidas.addActionListener(evt -> accionListaPartidas(evt));
		// Opening the dropdown requests a fresh list with P_LIST and blocks until cargarPartidas
		// sets partidasCargadas, so the popup shows current games.
		listaPartidas.addPopupMenuListener(new PopupMenuListener() {
			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {	
				partidasCargadas = false;
				f.enviar("P_LIST");
				while (!partidasCargadas) f.esperar(50);	
				// With controls enabled, opening the list also switches to join mode, without the
				// countdown handling or messages of accionBotonUnirse.
				if (botonesActivados) {
					accionBotonUnirseSinListar();
				}
			}
			
			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {}
			@Override
			public void popupMenuCanceled(PopupMenuEvent e) {}
		});
		listaPartidas.setEnabled(false);
		
		// New-game mode only when Inicio.nuevaPartida asks for it and the user is not a promo2
		// user without premium; otherwise join mode is forced and the stored preference cleared.
		// The active choice's field is white, the inactive one pale.
		if (Inicio.nuevaPartida && (!Inicio.promo2 || Inicio.premium)) {
			nueva.setSelected(true);
			unirse.setSelected(false);
			editor.getTextField().setBackground(Color.WHITE);
			listaPartidas.setBackground(Interfaz.CLARO);
			listaPartidas.setForeground(Interfaz.GRISoscuro);
		} else {
			nueva.setSelected(false);
			unirse.setSelected(true);
			Inicio.nuevaPartida = false;
			editor.getTextField().setBackground(Interfaz.CLARO);
			listaPartidas.setBackground(Color.WHITE);
			listaPartidas.setForeground(Interfaz.OSCURO);
		}

		setBackground(Interfaz.CLARO);
		// Fixed height of 123 so the strip does not grow with the window.
		setMinimumSize(new Dimension(900, 123));
		setMaximumSize(new Dimension(900, 123));

		panelBienv.setBackground(Interfaz.CLARO);
		panelBienv.setMaximumSize(new Dimension(140,100));
		panelBienv.setMinimumSize(new Dimension(140,100));
		panelBienv.setPreferredSize(new Dimension(140,100));
		// Blank text reserves width until mostrarMensBienv writes the greeting.
		bienvenido.setText("                           ");
		panelBienv.add(bienvenido);
		panelBienv.add(botonAvatar);

		// Horizontally: greeting panel, a column with the account and donate buttons, then the
		// game area with the key row, the join and new-game rows, and a bottom row holding the
		// main button and the three flags.
		GroupLayout panelDatosLayout = new GroupLayout(this);
		this.setLayout(panelDatosLayout);
		panelDatosLayout.setHorizontalGroup(
			panelDatosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(panelDatosLayout.createSequentialGroup()
			.addGap(2, 2, 2)
			.addComponent(panelBienv, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
			.addGap(18, 18, 18)
			.addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(botonRegEd, GroupLayout.PREFERRED_SIZE, 133, GroupLayout.PREFERRED_SIZE).addComponent(botonCambiar, GroupLayout.PREFERRED_SIZE, 133, GroupLayout.PREFERRED_SIZE).addComponent(botonDonar, GroupLayout.PREFERRED_SIZE, 119, GroupLayout.PREFERRED_SIZE))
			.addGap(18, 18, 18)
			.addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(GroupLayout.Alignment.TRAILING, panelDatosLayout.createSequentialGroup().addGap(175, 175, 175).addComponent(etiquetaKey).addGap(5, 5, 5).addComponent(textoKey, 40, 40, 40).addContainerGap())
			.addGroup(panelDatosLayout.createSequentialGroup().addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(panelDatosLayout.createSequentialGroup().addComponent(unirse).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(listaPartidas, GroupLayout.PREFERRED_SIZE, 400, GroupLayout.PREFERRED_SIZE))
			.addGroup(panelDatosLayout.createSequentialGroup().addComponent(nueva).addGap(3, 3, 3).addComponent(nJugSp, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGap(7, 7, 7).addComponent(textoJug))).addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
			.addGroup(GroupLayout.Alignment.TRAILING, panelDatosLayout.createSequentialGroup().addGap(75, 75, 75).addComponent(boton, GroupLayout.PREFERRED_SIZE, 106, GroupLayout.PREFERRED_SIZE).addGap(225, 225, 225).addComponent(botonES, GroupLayout.PREFERRED_SIZE, 45, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(botonEN, GroupLayout.PREFERRED_SIZE, 45, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(botonVA, GroupLayout.PREFERRED_SIZE, 45, GroupLayout.PREFERRED_SIZE).addContainerGap()))));
		// Vertically the main button sits 68 px down; the radio rows stack with the flags pushed
		// to the bottom, beside the column of account buttons.
		panelDatosLayout.setVerticalGroup(
			panelDatosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(panelDatosLayout.createSequentialGroup()
			.addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(panelDatosLayout.createSequentialGroup().addGap(68, 68, 68).addComponent(boton, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE))
			.addGroup(panelDatosLayout.createSequentialGroup().addGap(10, 10, 10).addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(panelBienv, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
			.addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false).addGroup(GroupLayout.Alignment.LEADING, panelDatosLayout.createSequentialGroup().addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
			.addComponent(nueva, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE).addComponent(nJugSp, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(textoJug).addComponent(etiquetaKey).addComponent(textoKey, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			.addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(unirse, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE).addComponent(listaPartidas, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
			.addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
			.addComponent(botonES, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE).addComponent(botonEN, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE).addComponent(botonVA, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)))
			.addGroup(GroupLayout.Alignment.LEADING, panelDatosLayout.createSequentialGroup().addComponent(botonRegEd).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(botonCambiar, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(botonDonar, GroupLayout.PREFERRED_SIZE, 47, GroupLayout.PREFERRED_SIZE)))))).addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
	}	
	
	/**
	 * Enables controls by account type: the key field for premium only, new-game controls for
	 * premium or promo2, joining for everyone, then reapplies the mode rule used at start-up.
	 * Picking join resets cuenta to 0.
	 */
	static void activarBotones() {
		botonesActivados = true;
		botonAvatar.setEnabled(true);
		
		botonRegEd.setEnabled(true);
		botonCambiar.setEnabled(true);
		
		etiquetaKey.setEnabled(true);
		textoKey.setEnabled(Inicio.premium);
		nueva.setEnabled(Inicio.premium || Inicio.promo2);
		nJugSp.setEnabled(Inicio.premium || Inicio.promo2);
		textoJug.setEnabled(Inicio.premium || Inicio.promo2);
		unirse.setEnabled(true);
		boton.setText(f.i18n("iBotonOK"));

		if (Inicio.nuevaPartida && (!Inicio.promo2 || Inicio.premium)) {
			nueva.setSelected(true);
			unirse.setSelected(false);
			Inicio.nuevaPartida = true;
		} else {
			cuenta = 0;
			nueva.setSelected(false);
			unirse.setSelected(true);
			Inicio.nuevaPartida = false;
		}
		PanelChat.mensaje.requestFocus();
	}

	/**
	 * Disables the selection controls and relabels boton as restart; with botonesActivados false,
	 * accionBoton skips submission and only handles leaving a running game.
	 */
	static void inactivarBotones() {
		botonesActivados = false;
		botonAvatar.setEnabled(false);
		
		botonRegEd.setEnabled(false);
		botonCambiar.setEnabled(false);
		
		nueva.setEnabled(false);
		nJugSp.setEnabled(false);
		textoJug.setEnabled(false);
		unirse.setEnabled(false);
		
		etiquetaKey.setEnabled(false);
		textoKey.setEnabled(false);
		
		boton.setText(f.i18n("iBotonReiniciar"));
		PanelChat.mensaje.requestFocus();
	}

	/**
	 * Applies Inicio.idioma: selects the matching toggle, sets the chat time format, loads the
	 * conti bundle for that locale and the donate icon. For example "en" gives the 12-hour format
	 * "[h:mm a]", the other two 24-hour. A value other than es, en or va leaves no toggle selected
	 * and keeps the previous bundle.
	 */
	static void reiniciarI18N() {
		botonES.setSelected(false);
		botonEN.setSelected(false);
		botonVA.setSelected(false);
		switch (Inicio.idioma) {
			case "es":
				botonES.setSelected(true);
				Inicio.hora = new SimpleDateFormat("[HH:mm]");
				Inicio.labels = ResourceBundle.getBundle("conti",Interfaz.esLocale);
				botonDonar.setIcon(new ImageIcon(Interfaz.donar));
			break;
			case "en":
				botonEN.setSelected(true);
				Inicio.hora = new SimpleDateFormat("[h:mm a]");
				Inicio.labels = ResourceBundle.getBundle("conti",Interfaz.enLocale);
				botonDonar.setIcon(new ImageIcon(Interfaz.donate));
			break;
			case "va":
				botonVA.setSelected(true);
				Inicio.hora = new SimpleDateFormat("[HH:mm]");
				Inicio.labels = ResourceBundle.getBundle("conti",Interfaz.vaLocale);
				botonDonar.setIcon(new ImageIcon(Interfaz.donar));
			break;
		}
		// Logged-in users see a gendered greeting and edit and change buttons; others see register
		// and already-registered prompts.
		if (Inicio.login) {
			if (Inicio.F) bienvenido.setText(f.i18n("iBienvenida-") + ", " + Inicio.nombre); else bienvenido.setText(f.i18n("iBienvenido-") + ", " + Inicio.nombre);
			botonRegEd.setText(f.i18n("iEditar"));
			botonCambiar.setText(f.i18n("iCambiar"));
			tituloVentanaCambiar = f.i18n("iCambiar");
		} else {
			bienvenido.setText(f.i18n("iRegistrate"));
			botonRegEd.setText(f.i18n("iNuevoUsuario"));
			botonCambiar.setText(f.i18n("iYaReg"));
			tituloVentanaCambiar = f.i18n("iUsuarioYaReg");
		}
		textoJug.setText(f.i18n("iJug"));
		nueva.setText(f.i18n("iEmpezar"));
		unirse.setText(f.i18n("iCliente"));
		// Premium or promo users get the plain key label in black; others get the key-only wording
		// in red.
		if (Inicio.premium || Inicio.promo) {
			etiquetaKey.setText("*  " + f.i18n("iKey") + ":");
			etiquetaKey.setForeground(Color.BLACK);
		} else {
			etiquetaKey.setText("*  " + f.i18n("iKeySolo") + ":");
			etiquetaKey.setForeground(Color.RED);
		}
		// Keeps boton's label consistent with the active or inactive state after a language
		// switch.
		if (botonesActivados) boton.setText(f.i18n("iBotonOK"));
		else boton.setText(f.i18n("iBotonReiniciar"));
		// Also relabels the chat panel and repaints the title so every visible text follows the
		// new language.
		PanelChat.reiniciarI18N();
		Inicio.panelTitulo.repaint();
	}
	
	/**
	 * Called after login: refreshes labels, enables every control, then narrows the key and
	 * new-game controls by account type, and prints the welcome that matches the account.
	 */
	static void mostrarMensBienv() {
		reiniciarI18N();
		if (Inicio.F) bienvenido.setText(f.i18n("iBienvenida-") + ", " + Inicio.nombre); else bienvenido.setText(f.i18n("iBienvenido-") + ", " + Inicio.nombre);
		botonRegEd.setText(f.i18n("iEditar"));
		botonCambiar.setText(f.i18n("iCambiar"));
		
		botonAvatar.setEnabled(true);
		
		botonRegEd.setEnabled(true);
		botonCambiar.setEnabled(true);
		
		nueva.setEnabled(true);
		unirse.setEnabled(true);
		boton.setEnabled(true);
		
		nJugSp.setEnabled(true);
		textoJug.setEnabled(true);
		listaPartidas.setEnabled(true);
		etiquetaKey.setEnabled(true);
		textoKey.setEnabled(true);
		
		PanelChat.mensaje.setEnabled(true);
		PanelChat.boton.setEnabled(true);
		PanelChat.botonSmiley.setEnabled(true);
		
		PanelChat.mensaje.requestFocus();
		// Same mode rule as start-up, applied after enabling so the radio buttons reflect the
		// stored preference.
		if (Inicio.nuevaPartida && (!Inicio.promo2 || Inicio.premium)) {
			nueva.setSelected(true);
			unirse.setSelected(false);
			Inicio.nuevaPartida = true;
		} else {
			nueva.setSelected(false);
			unirse.setSelected(true);
			Inicio.nuevaPartida = false;
		}
		
		// Runs after the blanket enabling above so these account limits take precedence.
		textoKey.setEnabled(Inicio.premium);
		nueva.setEnabled(Inicio.premium || Inicio.promo2);
		nJugSp.setEnabled(Inicio.premium || Inicio.promo2);
		textoJug.setEnabled(Inicio.premium || Inicio.promo2);
		
		// An empty clave means login failed; the prompt names the user when a name is known.
		if (Inicio.clave.equals("")) {
			if (Inicio.nombre.equals("")) PanelChat.mostrar(f.i18n("iFalloReg") + ": " + f.i18n("iIntroUP"));
			else PanelChat.mostrar(f.i18n("iFalloReg") + " " + Inicio.nombre + ": " + f.i18n("iIntroUP"));
		} else if (Cliente.conectado) {
			PanelChat.mostrar("");
			if (Inicio.premium) {
				String date;
				// premiumHasta holds epoch seconds; one day (86400) is subtracted before
				// converting to milliseconds, so 1000086400 is shown as the date of 1000000000.
				// English uses month first.
				if (Inicio.idioma.equals("en"))
					date = new SimpleDateFormat("MM/dd/yyyy").format(new Date((Inicio.premiumHasta - 86400) *1000L));
				else
					date = new SimpleDateFormat("dd/MM/yyyy").format(new Date((Inicio.premiumHasta - 86400) *1000L));
				// Expiry within 14 days (14 × 86400 seconds) adds red renewal warnings; otherwise
				// the welcome is shown in bold only.
				if (Inicio.premiumHasta < System.currentTimeMillis()/1000 + 86400*14) {
					if (Inicio.F) PanelChat.mostrar(Inicio.nombre + ", " + f.i18n("iBienvenidaPremium") + " " + date + ".");
					else PanelChat.mostrar(Inicio.nombre + ", " + f.i18n("iBienvenidoPremium") + " " + date + ".");
					PanelChat.mostrar(f.i18n("iPocosDias") + "...", "b", Color.RED);
					PanelChat.mostrar(f.i18n("iNuevoEnvio") + ". " + f.i18n("iGracias") + ".", "b", Color.RED);
				} else if (Inicio.F) PanelChat.mostrar(Inicio.nombre + ", " + f.i18n("iBienvenidaPremium") + " " + date + ".", "b");
				else PanelChat.mostrar(Inicio.nombre + ", " + f.i18n("iBienvenidoPremium") + " " + date + ".", "b");

				if (Inicio.promo) PanelChat.mostrar(f.i18n("iPromoPremium"), "i");
				else if (Inicio.promo2) PanelChat.mostrar(f.i18n("iPromoPremium2"), "i");
				PanelChat.mostrar(f.i18n("iElige"));
				PanelChat.mostrar("");

				if (Inicio.barraTareas) PanelChat.mostrar(f.i18n("iBarraTareas"), "b", Color.RED);
				
				// "-" means no server notice; otherwise the notice in the current language is
				// shown in burgundy.
				if (!Inicio.mensajeES.equals("-")) {
					switch(Inicio.idioma) {
						case "es": PanelChat.mostrar(Inicio.mensajeES, "b", Interfaz.BURDEOS); break;
						case "en": PanelChat.mostrar(Inicio.mensajeEN, "b", Interfaz.BURDEOS); break;
						case "va": PanelChat.mostrar(Inicio.mensajeVA, "b", Interfaz.BURDEOS); break;
					}
					PanelChat.mostrar("");
				}
				
				primeraVez = false;
			} else {
				// Promo users are treated as premium for this session, with hand and round display
				// turned on, before activarBotones so the key field is enabled.
				if (Inicio.promo) {
					Inicio.premium = true;
					Inicio.mostrarMano = true;
					Inicio.mostrarRonda = true;
					activarBotones();
					
					if (Inicio.F) PanelChat.mostrar(Inicio.nombre + ", " + f.i18n("iBienvenida"));
					else PanelChat.mostrar(Inicio.nombre + ", " + f.i18n("iBienvenido"));
					PanelChat.insertIcon(Interfaz.oVerde); PanelChat.mostrar_(" "); PanelChat.insertIcon(Interfaz.oVerde); PanelChat.mostrar_(" "); PanelChat.insertIcon(Interfaz.oVerde);
					PanelChat.mostrar_("    ");
					PanelChat.mostrar_(f.i18n("iPromo"), "b");
					PanelChat.mostrar_("    ");
					PanelChat.insertIcon(Interfaz.oVerde); PanelChat.mostrar_(" "); PanelChat.insertIcon(Interfaz.oVerde); PanelChat.mostrar_(" "); PanelChat.insertIcon(Interfaz.oVerde);
					PanelChat.mostrar("");
					PanelChat.mostrar(f.i18n("iAsiPodras"), "b");
					PanelChat.mostrar_("~~~ ");
					PanelChat.mostrar(f.i18n("iEnviaMant"));
				} else if (Inicio.promo2) {
					activarBotones();
					if (Inicio.F) PanelChat.mostrar(Inicio.nombre + ", " + f.i18n("iBienvenida"));
					else PanelChat.mostrar(Inicio.nombre + ", " + f.i18n("iBienvenido"));
					PanelChat.mostrar(f.i18n("iPromo2"), "b");
					if (Inicio.F) PanelChat.mostrar(f.i18n("iColabora-a"), "b", Color.RED);
					else PanelChat.mostrar(f.i18n("iColabora"), "b", Color.RED);
				} else {
					// A positive premiumHasta means premium lapsed and gets renewal messages;
					// otherwise the info page opens unless premiumHasta is -1.
					if (Inicio.premiumHasta > 0) {
						if (Inicio.F) {
							PanelChat.mostrar(Inicio.nombre + ", " + f.i18n("iBienvenidaSin"));
							PanelChat.mostrar(f.i18n("iDejaste-a"), "b", Color.RED);
						}
						else {
							PanelChat.mostrar(Inicio.nombre + ", " + f.i18n("iBienvenidoSin"));
							PanelChat.mostrar(f.i18n("iDejaste"), "b", Color.RED);
						}
						PanelChat.mostrar(f.i18n("iEnviaRec"), "b", Color.RED);
					} else {
						if (Inicio.premiumHasta != -1) f.mostrarWeb("http://www.juegodecartas.example/modules.php?name=Content&pa=showpage&pid=14");
						
						if (Inicio.F) {
							PanelChat.mostrar(Inicio.nombre + ", " + f.i18n("iBienvenidaSin"), "b");
							PanelChat.mostrar(f.i18n("iColabora-a"), "b", Color.RED);
						} else {
							PanelChat.mostrar(Inicio.nombre + ", " + f.i18n("iBienvenidoSin"), "b");
							PanelChat.mostrar(f.i18n("iColabora"), "b", Color.RED);
						}
						PanelChat.mostrar(f.i18n("iPodras") + ",...", "b", Color.RED);
					}
				}
					
				// Every non-premium welcome ends with the donation link and the contact address.
				PanelChat.mostrar_("~~~ " + f.i18n("iPuedesColaborar") + " ");
				PanelChat.insertLink(PanelDatos.urlDonar, f.i18n("iAqui"));
				PanelChat.mostrar(" " + f.i18n("iBotonDonar"));
				PanelChat.mostrar_("~~~ " + f.i18n("iPedirnos") + " ");
				PanelChat.insertLink("mailto:contacto@juegodecartas.example?Subject=Quiero%20colaborar%20con%20el%20conti%20online", "contacto@juegodecartas.example");
				PanelChat.mostrar(" " + f.i18n("iCCC"));
				
				PanelChat.mostrar("");
				if (Inicio.barraTareas) PanelChat.mostrar(f.i18n("iBarraTareas"), "b", Color.RED);
				
				if (!Inicio.mensajeES.equals("-")) {
					switch(Inicio.idioma) {
						case "es": PanelChat.mostrar(Inicio.mensajeES, "b", Interfaz.BURDEOS); break;
						case "en": PanelChat.mostrar(Inicio.mensajeEN, "b", Interfaz.BURDEOS); break;
						case "va": PanelChat.mostrar(Inicio.mensajeVA, "b", Interfaz.BURDEOS); break;
					}
					PanelChat.mostrar("");
				}

				// Switches to join mode while primeraVez is still true, so accionBotonUnirse skips
				// mostrarMensInicio here.
				accionBotonUnirse();
				primeraVez = false;
			}
		}
	}
	
	/**
	 * Opens the avatar dialog over the start window and returns focus to the chat input.
	 */
	private void accionBotonAvatar(ActionEvent evt) {
		ventanaAvatar = new VentanaAvatar(Conti.ventanaInicio);
		PanelChat.mensaje.requestFocus();
	}
	
	/**
	 * Not logged in opens registration; logged in opens profile editing.
	 */
	private void accionBotonRegEd(ActionEvent evt) {
		if (!Inicio.login)
			ventanaNuevo = new VentanaNuevo(Conti.ventanaInicio);
		else
			ventanaEditar = new VentanaEditar(Conti.ventanaInicio);
		PanelChat.mensaje.requestFocus();
	}
	
	private void accionBotonCambiar(ActionEvent evt) {
		ventanaCambiar = new VentanaCambiar(Conti.ventanaInicio);
		PanelChat.mensaje.requestFocus();
	}
	
	/**
	 * Opens the donation page in the system browser when Desktop supports BROWSE; otherwise prints
	 * the same options as chat links. A browse failure only prints a stack trace.
	 */
	static void accionBotonDonar() {
		Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
		if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {
			try {
				desktop.browse(URI.create(PanelDatos.urlDonar));
			}
			catch (final Exception e) { e.printStackTrace();}
		} else {
			PanelChat.mostrar("");
			if (Inicio.premium) PanelChat.mostrar(f.i18n("iTeGustaPrem"), "b");
			else 
				if (Inicio.F)
					PanelChat.mostrar(f.i18n("iTeGusta-a"), "b");
				else
					PanelChat.mostrar(f.i18n("iTeGusta"), "b");
			PanelChat.mostrar_(f.i18n("iPuedesColaborar") + " ");
			PanelChat.insertLink(PanelDatos.urlDonar, f.i18n("iAqui"));
			PanelChat.mostrar(" " + f.i18n("iBotonDonar"));
			PanelChat.mostrar_(f.i18n("iPedirnos") + " ");
			PanelChat.insertLink("mailto:contacto@juegodecartas.example?Subject=Quiero%20colaborar%20con%20el%20conti%20online", "contacto@juegodecartas.example");
			PanelChat.mostrar(" " + f.i18n("iCCC"));

			PanelChat.mostrar_(f.i18n("iMasInfo") + " ");
			PanelChat.insertLink("http://www.juegodecartas.example/modules.php?name=Content&pa=showpage&pid=14", f.i18n("iAqui"));

			PanelChat.mostrar(". " + f.i18n("iPubli"));
			
			PanelChat.mostrar("");
		}
		PanelChat.mensaje.requestFocus();
	}
	
	/**
	 * Only an actual change reloads labels and announces it; the toggle is always reselected
	 * because clicking a selected JToggleButton deselects it.
	 */
	void accionBotonES(ActionEvent evt) {
		if (!Inicio.idioma.equals("es")) {
			Inicio.idioma = "es";
			reiniciarI18N();
			PanelChat.reiniciarI18N();
			PanelChat.mostrar(f.i18n("iCambiadoIdioma"));
			if (Inicio.sonido) f.audioAviso();
		}
		botonES.setSelected(true);
		PanelChat.mensaje.requestFocus();
	}

	void accionBotonEN(ActionEvent evt) {
		if (!Inicio.idioma.equals("en")) {
			Inicio.idioma = "en";
			reiniciarI18N();
			PanelChat.reiniciarI18N();
			PanelChat.mostrar(f.i18n("iCambiadoIdioma"));
			if (Inicio.sonido) f.audioAviso();
		}
		botonEN.setSelected(true);
		PanelChat.mensaje.requestFocus();
	}
	
	void accionBotonVA(ActionEvent evt) {
		if (!Inicio.idioma.equals("va")) {
			Inicio.idioma = "va";
			reiniciarI18N();
			PanelChat.reiniciarI18N();
			PanelChat.mostrar(f.i18n("iCambiadoIdioma"));
			if (Inicio.sonido) f.audioAviso();
		}
		botonVA.setSelected(true);
		PanelChat.mensaje.requestFocus();
	}

	/**
	 * Prints the lobby state. Non-premium non-promo2 users, or any user during a countdown, get
	 * only the already-in-a-game or come-back-later message. The others get a message chosen in
	 * order: nobody else online, no games, already in a game, no free games, or the default
	 * invitation. A countdown notice follows for plain users.
	 */
	static void mostrarMensInicio() {
		if ((!PanelChat.premium && !Inicio.promo2) || cuenta > 0) {
			if (yaEnUnaPartida && partidaPrevia.juego!=7 && cuenta <= 0) {
				PanelChat.mostrar(f.i18n("iMensInicioYa") + "...", "b");
				accionBotonUnirse();
			} else {
				if (cuenta <= 0) {
					PanelChat.mostrar(f.i18n("iNoPremium") + "...", "b");
					// Hour in Madrid time: 16 or later says players are usually on, 15 says come
					// back in one hour, earlier says how many, e.g. at 10 it prints 16 − 10 = 6.
					int aux = Instant.now().atZone(ZoneId.of( "Europe/Madrid" )).getHour();
					if (aux >= 16)
						PanelChat.mostrar(f.i18n("iSuelen"), "b");
					else if (aux == 15)
						PanelChat.mostrar(f.i18n("iVuelveUna") + ". " + f.i18n("iSuele"), "b", Interfaz.VERDE2);
					else
						PanelChat.mostrar(f.i18n("iVuelveVarias") + " " + (16 - aux) + " " + f.i18n("iHoras") + ". " + f.i18n("iSuele"), "b", Interfaz.VERDE2);
				}
			}
		} else {
			if (nConectados == 1) {
				PanelChat.mostrar_(f.i18n("iNadie") + ". ", "b");
				int aux = Instant.now().atZone(ZoneId.of( "Europe/Madrid" )).getHour();
				if (aux >= 16)
					PanelChat.mostrar(f.i18n("iSuelen"), "b");
				else if (aux == 15)
					PanelChat.mostrar(f.i18n("iVuelveUna") + ". " + f.i18n("iSuele"), "b", Interfaz.VERDE2);
				else
					PanelChat.mostrar(f.i18n("iVuelveVarias") + " " + (16 - aux) + " " + f.i18n("iHoras") + ". " + f.i18n("iSuele"), "b", Interfaz.VERDE2);
			} else if (nPartidas == 0) {
				PanelChat.mostrar_(f.i18n("iNoGames") + ". ", "b");
				if (Inicio.premium) {
					PanelChat.mostrar(f.i18n("i0Pprem") + "...", "b");
					// With no games, premium users are switched straight to new-game mode.
					accionBotonNueva();
				} else if (Inicio.promo2)
					PanelChat.mostrar(f.i18n("i0Pprem") + "...", "b");
				else
					PanelChat.mostrar(f.i18n("i0P") + "...", "b");
			} else if (yaEnUnaPartida && partidaPrevia.juego!=7) {
				PanelChat.mostrar(f.i18n("iMensInicioYa") + "...", "b");
				accionBotonUnirse();
			} else if (nLibres == 0) {
				PanelChat.mostrar(f.i18n("iMensInicio0L"), "b");
				if (!Inicio.premium && !Inicio.promo2)
					if (Inicio.F)
						PanelChat.mostrar(f.i18n("i0L-a") + "...", "b");
					else
						PanelChat.mostrar(f.i18n("i0L") + "...", "b");
				else
					if (Inicio.F)
						PanelChat.mostrar(f.i18n("i0Lprem-a") + "...", "b");
					else
						PanelChat.mostrar(f.i18n("i0Lprem") + "...", "b");
			} else {
				PanelChat.mostrar(f.i18n("iMensInicio") + "...", "b");
			}
		}
		// Plain users, neither premium nor promo, see how many seconds remain while a countdown is
		// positive.
		if ((!Inicio.premium && !Inicio.promo && !Inicio.promo2) && cuenta > 0) {
			PanelChat.mostrar(" ");
			if (primeraCuenta)
				PanelChat.mostrar_(f.i18n("iDebes") + " " + cuenta + " " + f.i18n("iHastaJugar") + " ", "b", Color.RED);
			else
				PanelChat.mostrar_(f.i18n("iDebes") + " " + cuenta + " " + f.i18n("iHastaVolver") + " ", "b", Color.RED);
			PanelChat.mostrar("(" + f.i18n("iNoEsperan") + ").");
		}
	}
	
	/**
	 * Each tick takes one second off cuenta; at 0 or below it stops the timer, restores boton's
	 * colour and label, marks the first countdown done and reprints the lobby state.
	 */
	static class Contador implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			if (--cuenta <= 0) {
				objTimer.stop();
				boton.setForeground(Color.BLACK);
				if (botonesActivados) boton.setText(f.i18n("iBotonOK"));
				else boton.setText(f.i18n("iBotonReiniciar"));
				primeraCuenta = false;
				mostrarMensInicio();
			}
			// Shows the remaining time as m:ss, e.g. 75 → "1:15" and 65 → "1:05" because the
			// seconds part 5 is padded.
			if (objTimer.isRunning()) {
				if (cuenta % 60 < 10)
					boton.setText(f.i18n("iEspera") + " " + (cuenta/60) + ":0" + cuenta % 60);
				else
					boton.setText(f.i18n("iEspera") + " " + (cuenta/60) + ":" + cuenta % 60);
			}
		}
	}

	/**
	 * Switches to new-game mode and announces it. For promo2 users without premium it also starts
	 * a countdown of Inicio.cuentaInicial seconds, shown in red on boton.
	 */
	private static void accionBotonNueva() {
		nueva.setSelected(true);
		unirse.setSelected(false);
		Inicio.nuevaPartida = true;
		JSpinner.DefaultEditor de = (JSpinner.DefaultEditor) nJugSp.getEditor();
		de.getTextField().setBackground(Color.WHITE);
		listaPartidas.setBackground(Interfaz.CLARO);
		listaPartidas.setForeground(Interfaz.GRISoscuro);
		PanelChat.mostrar(f.i18n("iTextoBotonServ") + "...");
		if (textoKey.getText().equals("")) textoKey.setBackground(Interfaz.CLARO);
		else textoKey.setBackground(Color.WHITE);
		PanelChat.mensaje.requestFocus();
		if (!Inicio.premium && Inicio.promo2) {
			cuenta = Inicio.cuentaInicial;
			PanelChat.mostrar(" ");
			PanelChat.mostrar_(f.i18n("iDebes") + " " + cuenta + " " + f.i18n("iHastaEmpezar") + ". ", "b", Color.RED);
			PanelChat.mostrar(f.i18n("iAprovecha") + "...");
			PanelChat.mostrar(f.i18n("iSiPuedes") + ".");
			boton.setForeground(Color.RED);
			if (cuenta%60 < 10)
				boton.setText(f.i18n("iEspera") + " " + (cuenta/60) + ":0" + cuenta%60);
			else
				boton.setText(f.i18n("iEspera") + " " + (cuenta/60) + ":" + cuenta%60);
			objTimer = new Timer(1000, new Contador());
			objTimer.start();
		}
	}

	/**
	 * Cancels a running promo2 countdown, switches to join mode and, unless data is already
	 * submitted, the user is in a game or this is the first welcome, prints the lobby state.
	 */
	private static void accionBotonUnirse() {
		if (!Inicio.premium && Inicio.promo2 && cuenta > 0) {
			cuenta = 0;
			objTimer.stop();
			boton.setForeground(Color.BLACK);
			boton.setText(f.i18n("iBotonOK"));
		}
		nueva.setSelected(false);
		unirse.setSelected(true);
		Inicio.nuevaPartida = false;
		JSpinner.DefaultEditor de = (JSpinner.DefaultEditor) nJugSp.getEditor();
		de.getTextField().setBackground(Interfaz.CLARO);
		listaPartidas.setBackground(Color.WHITE);
		listaPartidas.setForeground(Interfaz.OSCURO);
		if (!Inicio.datosCargados && !yaEnUnaPartida && !primeraVez) mostrarMensInicio();
		if (textoKey.getText().equals("")) textoKey.setBackground(Interfaz.CLARO);
		else textoKey.setBackground(Color.WHITE);
		PanelChat.mensaje.requestFocus();
	}
	
	/**
	 * Visual half of accionBotonUnirse only: no countdown, messages or focus change, so it can run
	 * from the popup listener and cargarPartidas.
	 */
	private static void accionBotonUnirseSinListar() {
		nueva.setSelected(false);
		unirse.setSelected(true);
		Inicio.nuevaPartida = false;
		JSpinner.DefaultEditor de = (JSpinner.DefaultEditor) nJugSp.getEditor();
		de.getTextField().setBackground(Interfaz.CLARO);
		listaPartidas.setBackground(Color.WHITE);
		listaPartidas.setForeground(Interfaz.OSCURO);
		if (textoKey.getText().equals("")) textoKey.setBackground(Interfaz.CLARO);
		else textoKey.setBackground(Color.WHITE);
	}
	
	/**
	 * Main button for logged-in users. While nothing is submitted and controls are active it
	 * validates and stores the new-game or join choice, setting Inicio.datosCargados and saving
	 * properties on success. Otherwise, if a game is running, it leaves it and reports what is
	 * left in the lobby.
	 */
	private void accionBoton(ActionEvent evt) {
		if (Inicio.login) {
			if (!Inicio.datosCargados && botonesActivados) {
				if (!Inicio.premium && Inicio.promo2 && cuenta > 0) {
					PanelChat.mostrar(f.i18n("iDebesTodavia") + " " + cuenta + " " + f.i18n("iHastaEmpezar"), "b", Color.RED);
					f.sonidoError();
				} else {
					// "---" is the no-key marker; clearing it here keeps it from being saved as a
					// key.
					if (textoKey.getText().equals("---")) textoKey.setText("");
					if (Inicio.nuevaPartida) {
						// Refreshes the list first so nLibres is current before offering to join
						// instead.
						partidasCargadas = false;
						f.enviar("P_LIST");
						while (!partidasCargadas) f.esperar(50);
						
						if (nLibres > 0) {
							Object[] opciones = {f.i18n("iUnirme"), f.i18n("iPartidaNueva")};
							int opcion = JOptionPane.showOptionDialog(
								null,
								f.i18n("iHayLibres").toUpperCase() + "..." + Interfaz.EOL +
								f.i18n("iQuieres") + Interfaz.EOL +
								f.i18n("iQuieresO"),
								f.i18n("iSelect"),
								JOptionPane.YES_NO_OPTION,
								JOptionPane.QUESTION_MESSAGE,
								null,
								opciones,
								opciones[0]
							);
							// Option 0 switches to joining; closing the dialog keeps a new game
							// with partidaId -1; the second option leaves the state unchanged.
							if (opcion == 0) { Inicio.nuevaPartida = false; nueva.setSelected(false); unirse.setSelected(true); }
							else if (opcion == JOptionPane.CLOSED_OPTION) { Inicio.nuevaPartida = true; Inicio.partidaId = -1; }
						}
						
						// Spinner values other than 2 or 3 map to 4, matching the clamp in
						// stateChanged.
						if (nJugSp.getValue().equals(2)) Inicio.nJug = 2;
						else if (nJugSp.getValue().equals(3)) Inicio.nJug = 3;
						else Inicio.nJug = 4;
	
						// Stored key is at most 4 characters, e.g. "ABCDEF" becomes "ABCD".
						if (textoKey.getText().length() > 4)
							Inicio.jKey = textoKey.getText().substring(0, 4);
						else
							Inicio.jKey = textoKey.getText();
	
						
						Inicio.datosCargados = true;
						Inicio.escribirPropiedades();
					} else if (!partidaSeleccFinalizada && Inicio.partidaId >= 0 && ((pKey.equals(textoKey.getText()) || pKey.equals("")) && cuenta <= 0)) {
						// Users without premium or promo may join only keyless games; a keyed one
						// clears the stored key with an error.
						if (!Inicio.premium && !Inicio.promo) {
							if (pKey.equals("")) {
								Inicio.datosCargados = true;
								Inicio.escribirPropiedades();
							} else {
								PanelChat.mostrar("");
								PanelChat.mostrar(f.i18n("iKeyNoPrem"), "b", Color.RED);
								textoKey.setText(""); Inicio.jKey = ""; Inicio.escribirPropiedades();
								f.sonidoError();
							}
						} else {
							if (pKey.equals(textoKey.getText()))
								Inicio.jKey = textoKey.getText();
							Inicio.datosCargados = true;
							Inicio.escribirPropiedades();
						}
					} else if (partidaSeleccFinalizada && cuenta <= 0) {
						PanelChat.mostrar("");
						PanelChat.mostrar(f.i18n("iPartidaFinalizada"), "b");
						if (Inicio.sonido) f.audioError();
					} else if (Inicio.partidaId >= 0 && cuenta <= 0) {
						PanelChat.mostrar("");
						if (Inicio.premium) PanelChat.mostrar(f.i18n("iFalloKey"), "b");
						else {
							PanelChat.mostrar(f.i18n("iKeyNoPrem"), "b", Color.RED);
							textoKey.setText(""); Inicio.jKey = ""; Inicio.escribirPropiedades();
						}
						f.sonidoError();
					} else if (yaEnUnaPartida && partidaPrevia.juego!=7 && cuenta <= 0) {
						mostrarMensInicio();
						listaPartidas.setSelectedItem(partidaPrevia);
					} else {
						mostrarMensInicio();
						// Error sound when a premium chat user finds no games, or no free ones
						// while not already seated.
						if (PanelChat.premium) {
							if (nPartidas == 0) {
								if (Inicio.sonido) f.audioError();
							} else if (!yaEnUnaPartida && nLibres == 0) {
								if (Inicio.sonido) f.audioError();
							}
						}
						if (cuenta > 0 && Inicio.sonido) f.audioError();
					}
				}
			} else if (Conti.partidaIniciada) {
				HiloConti.inicializarVariables();
				Inicio.finPda6 = true;
				
				partidasCargadas = false;
				f.enviar("FINPDA6");
				while (!partidasCargadas) f.esperar(50);
				
				// nAct of 1 uses the cancelled wording; otherwise the abandoned wording, with the
				// same checks on games and free seats.
				if (Conti.nAct == 1) {
					if (nPartidas == 0) {
						PanelChat.mostrar_(f.i18n("iCancelo0P") + "... ", "b");
						if (Inicio.premium) {
							PanelChat.mostrar(f.i18n("i0Pprem") + ".", "b");
							accionBotonNueva();
						} else if (Inicio.promo2) PanelChat.mostrar(f.i18n("i0Pprem") + ".", "b");
						else PanelChat.mostrar(f.i18n("i0P") + "...", "b");
					} else if (yaEnUnaPartida && partidaPrevia.juego!=7) {
						PanelChat.mostrar("");
						PanelChat.mostrar(f.i18n("iMensInicioYa") + "...", "b");
						accionBotonUnirse();
					} else if (nLibres == 0) {
						PanelChat.mostrar(f.i18n("iCancelo0"), "b");
						if (!Inicio.premium && !Inicio.promo2)
							if (Inicio.F)
								PanelChat.mostrar(f.i18n("i0L-a") + "...", "b");
							else
								PanelChat.mostrar(f.i18n("i0L") + "...", "b");
						else
							if (Inicio.F)
								PanelChat.mostrar(f.i18n("i0Lprem-a") + "...", "b");
							else
								PanelChat.mostrar(f.i18n("i0Lprem") + "...", "b");
					} else {
						if (!Inicio.premium && !Inicio.promo2) PanelChat.mostrar(f.i18n("iCancelo") + ".", "b");
						else PanelChat.mostrar(f.i18n("iCanceloPremium") + ".", "b");
					}
				} else {
					if (nPartidas == 0) {
						PanelChat.mostrar_(f.i18n("iAbandonaste0P") + "... ", "b");
						if (Inicio.premium) {
							PanelChat.mostrar(f.i18n("i0Pprem") + ".", "b");
							accionBotonNueva();
						} else if (Inicio.promo2) PanelChat.mostrar(f.i18n("i0Pprem") + ".", "b");
						else PanelChat.mostrar(f.i18n("i0P") + "...", "b");
					} else if (nLibres == 0) {
						PanelChat.mostrar(f.i18n("iAbandonaste0"), "b");
						if (!Inicio.premium && !Inicio.promo2)
							if (Inicio.F)
								PanelChat.mostrar(f.i18n("i0L-a") + "...", "b");
							else
								PanelChat.mostrar(f.i18n("i0L") + "...", "b");
						else
							if (Inicio.F)
								PanelChat.mostrar(f.i18n("i0Lprem-a") + "...", "b");
							else
								PanelChat.mostrar(f.i18n("i0Lprem") + "...", "b");
					} else {
						if (!Inicio.premium && !Inicio.promo2) PanelChat.mostrar(f.i18n("iAbandonaste") + ".", "b");
						else PanelChat.mostrar(f.i18n("iAbandonastePremium") + ".", "b");
					}
				}
			}
		}
		PanelChat.mensaje.requestFocus();
	}
	
	@Override
	public void stateChanged(ChangeEvent e) {
		// Setting a value equal to the current one fires no further change, so the clamp stops
		// after one extra event.
		JSpinner js = (JSpinner)e.getSource();
		// Keep the number of players between 2 and 4
		if (js.getValue().equals(1)) nJugSp.setValue(2);
		else if (js.getValue().equals(5)) nJugSp.setValue(4);
		else nJugSp.setValue(js.getValue());
		
		// Touching the spinner while joining switches to new-game mode, which can start the promo2
		// countdown.
		if (unirse.isSelected()) accionBotonNueva();
	}

	/**
	 * Rebuilds listaPartidas from the server's set and recounts. Order: an optional placeholder,
	 * free keyless games, keyed games with seats, then full games. Placeholder ids: -1 no games,
	 * -2 all full, -3 user already seated. A trailing null entry maps to -4 in
	 * accionListaPartidas.
	 */
	static void cargarPartidas(Set<Partida> partidas) {
		Iterator<Partida> it;
		Partida p;
		listaPartidas.removeAllItems();
		nPartidas = partidas.size();	
		partidaSeleccFinalizada = false;
		yaEnUnaPartida = false;
		// An empty set leaves only the -1 placeholder and skips the membership scan.
		if (partidas.isEmpty()) {
			nLibres = 0;
			p = new Partida(2);
			p.id = -1;
			listaPartidas.addItem(p);
		} else {
			it = partidas.iterator();
			
			nCompletas=0;
			nPrivadas=0;
			partidaPrevia = new Partida(2);
			partidaPrevia.id = -1;
			
			while (it.hasNext()) {
				p = it.next();
				// Counting example: 5 games with one at juego 7, one full and one keyed give
				// nPartidas 4 and, below, nLibres 4 − 1 − 1 = 2.
				if (p.juego==7)
					nPartidas--;
				else if (p.nCon==p.nJug)
					nCompletas++;
				else if (!p.pKey.equals("---"))
					nPrivadas++;
				// Name match is case-insensitive among the first nCon names; a later matching game
				// overwrites an earlier one.
				for (int i=0;i<p.nCon;i++)
					if (p.nombres[i].equalsIgnoreCase(Inicio.nombre)  &&  p.juego < 7) {
						partidaPrevia = p;
						yaEnUnaPartida = true;
						break;
					}
			}
			// Every received game has juego 7, so only the -1 placeholder precedes them.
			if (nCompletas==nPartidas && nPartidas==0) {
				nLibres = 0;
				p = new Partida(2);
				p.id = -1;
				listaPartidas.addItem(p);
				it = partidas.iterator();
				while (it.hasNext())
					listaPartidas.addItem(it.next());
			} else if (nCompletas==nPartidas) {
				nLibres = 0;
				// Placeholder only outside a running game; -3 when the user is already seated
				// elsewhere.
				if (!Conti.partidaIniciada) {
					p = new Partida(2);
					if (yaEnUnaPartida)
						p.id = -3;
					else
						p.id = -2;
					listaPartidas.addItem(p);
				}
				it = partidas.iterator();
				while (it.hasNext())
					listaPartidas.addItem(it.next());
			} else {
				nLibres = nPartidas - nCompletas - nPrivadas;
				if (yaEnUnaPartida && !Conti.partidaIniciada) {
					p = new Partida(2);
					p.id = -3;
					listaPartidas.addItem(p);
				}
				it = partidas.iterator();
				while (it.hasNext()) {
					p = it.next();
					// Each free keyless game is selected as added, so the last one ends up
					// selected and its id becomes Inicio.partidaId.
					if (p.nCon!=p.nJug && p.pKey.equals("---")) {
						listaPartidas.addItem(p);
						listaPartidas.setSelectedItem(p);
						Inicio.partidaId = p.id;
						pKey = "";
					}
				}
				it = partidas.iterator();
				while (it.hasNext()) {
					p = it.next();
					if (p.nCon!=p.nJug && !p.pKey.equals("---")) 
						listaPartidas.addItem(p);
				}
				it = partidas.iterator();
				while (it.hasNext()) {
					p = it.next();
					if (p.nCon == p.nJug) listaPartidas.addItem(p);
				}
			}
			// On the first load only, a user already seated gets that game preselected and join
			// mode set.
			if (primeraCarga && yaEnUnaPartida) {
				listaPartidas.setSelectedItem(partidaPrevia);
				Inicio.partidaId = partidaPrevia.id;
				accionBotonUnirseSinListar();
			}
			// Recomputed from whatever entry ended up selected, before the trailing null is
			// appended.
			partidaSeleccFinalizada = ((Partida)listaPartidas.getSelectedItem()).juego == 7;
			listaPartidas.addItem(null);
		}
		// partidasCargadas is set last so waiting loops see a fully rebuilt list.
		primeraCarga = false;
		partidasCargadas = true;
	}
	
	/**
	 * Maps the selection to Inicio.partidaId: a positive id is a real game, recording its finished
	 * state and key. Placeholders map to -3 or -2 the same way cargarPartidas chooses them, and
	 * the null entry to -4 with no key.
	 */
	private void accionListaPartidas(ActionEvent evt) {
		Partida p = (Partida)listaPartidas.getSelectedItem();
		if (p != null)
			if (p.id > 0) {
				Inicio.partidaId = p.id;
				partidaSeleccFinalizada = p.juego == 7;
				if (p.pKey.equals("---"))
					pKey = "";
				else
					pKey = p.pKey;
			} else
				if (yaEnUnaPartida && !Conti.partidaIniciada)
					Inicio.partidaId = -3;
				else
					Inicio.partidaId = -2;
		else { Inicio.partidaId = -4; pKey = ""; }
	}
	
	/**
	 * Required by ActionListener; the components here use lambdas instead of this panel.
	 */
	@Override
	public void actionPerformed(ActionEvent evt) {}
}
