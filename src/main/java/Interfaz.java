/*
 * The game's main window, and a shared store of static resources that other classes read: colours,
 * sound clips, card and icon images, smiley and circle codes, language flags, locales, and
 * references to the game panels. The constructor runs iniciarComponentes, which first sets card
 * spacing on MiMano and Bajadas for the card size and screen width. It then sizes the frame, loads
 * avatars, creates the panels and places them: messages and table on the west, drops on the east,
 * and the hand (or PanelInv when Conti.id is 5) with points on the south. The static paint helpers
 * draw single card images, and the repintar helpers repaint panels and, unless Conti.id is 5, give
 * focus back to the message field. Those helpers need iniciarComponentes to have filled the static
 * panel fields first.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Locale;

import javax.sound.sampled.Clip;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

//-------------------------------------------------------------
// VENTANA: INTERFAZ
//-------------------------------------------------------------

final class Interfaz extends JFrame
{
	static String dragSource = ""; // Donde proviene el drag
	/**
	 * Base game size: the frame ends up ancho + anchoExtra + 8 pixels wide and alto + 8 tall, the
	 * 8 allowing for the window border.
	 */
	static int ancho = 1024; // Del juego
	/**
	 * Set by iniciarComponentes: 280 with large cards, 194 with large cards at 1280 horizontal
	 * resolution, 0 with small cards, and 8 more on Windows 10. Example, large cards at 1024 on
	 * Windows 10: 280 + 8 = 288, so the frame is 1024 + 288 + 8 = 1320 wide.
	 */
	static int anchoExtra = 0; // Del tablero
	static int solapeExtra = 0; // Si anchoExtra
	static int alto = 768; // Del juego
	/**
	 * When true, the table gets only a 2-pixel gap below it instead of 20 above and 6 below,
	 * saving 24 pixels of height.
	 */
	static boolean bajaRes = false; // Baja resolución
	static int resH = 0; // Resolución horizontal

	/**
	 * Colores
	 */
	static final Color OSCURO = new Color(60,40,0);
	static final Color CLARO = new Color(255,234,159);
	static final Color VERDE = new Color(15,75,5);
	static final Color VERDE2 = new Color(0,136,0);
	static final Color GRIS = new Color(204,204,204);
	static final Color BURDEOS = new Color(127,0,0);
	static final Color GRISoscuro = new Color(85,85,85);
	static final Color GRISclaro = new Color(230,230,230);

	static final Color colorChat = BURDEOS; // Color del chat
	static final Color colorMensaje = GRISoscuro; // Color de los mensajes

	/**
	* Sonidos
	*/
	static Clip audioInicio;
	static Clip audioError;
	static Clip audioChat;
	static Clip audioFinal;
	static Clip audioGanador;
	static Clip audioPerdedor;
	static Clip audioMasPerdedor;
	static Clip audioPerdedorFinal;
	static Clip audioTeToca;
	static Clip audioTomar;
	static Clip audioAviso;
	static Clip audioContra;
	static Clip audioValida;
	static Clip audioSubete;
	static Clip audioBajadaValida;

	/**
	* Imagenes
	*/
	static final int anchoCarta = 71; // dimensiones de las imagenes 71x96
	static final int altoCarta = 96;
	static final Toolkit tk = Toolkit.getDefaultToolkit();

	/**
	 * Read by devImagen as gifs[valor - 1][palo], so a card of valor 13 and palo 3 maps to
	 * gifs[12][3]. Valor 0 never indexes this array because it selects joker instead.
	 */
	static final Image[][] gifs = new Image[13][4]; //las cartas de 0 A 12 y de PALO 0 A 3
	static final Image[][] gifsPeq = new Image[13][4]; //las cartas de 0 A 12 y de PALO 0 A 3
	/**
	 * Returned by devImagen for any card whose valor is 0, with large cards; jokerPeq plays the
	 * same role with small cards.
	 */
	static final Image joker = tk.getImage(Interfaz.class.getResource("/gifs/cartas/joker.gif"));
	static final Image jokerPeq = tk.getImage(Interfaz.class.getResource("/gifs/cartasPeq/joker.gif"));
	static final Image reverso = tk.getImage(Interfaz.class.getResource("/gifs/otras/reverso.gif"));
	static final Image pisada = tk.getImage(Interfaz.class.getResource("/gifs/otras/pisada.gif"));
	static final Image seleccionada = tk.getImage(Interfaz.class.getResource("/gifs/otras/seleccionada.gif"));

	static final Image logo = tk.getImage(Interfaz.class.getResource("/gifs/otras/logo.gif"));
	static final Image logoInicio = tk.getImage(Interfaz.class.getResource("/gifs/otras/logoInicio.png"));
	static Image logoBajadas;

	static final Image icono = tk.getImage(Interfaz.class.getResource("/gifs/otras/icono.gif"));
	static final Image cartas = tk.getImage(Interfaz.class.getResource("/gifs/otras/cartas.gif"));		// 1024
	static final Image cartas1280 = tk.getImage(Interfaz.class.getResource("/gifs/otras/cartas1280.gif")); // 1280
	static final Image cartasPeq = tk.getImage(Interfaz.class.getResource("/gifs/otras/cartasPeq.gif"));
	static final Image validar = tk.getImage(Interfaz.class.getResource("/gifs/otras/validar.gif"));
	static final Image anular = tk.getImage(Interfaz.class.getResource("/gifs/otras/anular.gif"));

	// Avatares
	static Image miAvatar;
	/**
	 * Sized to Inicio.nJug in iniciarComponentes; a slot whose Conti.avatar entry is "-" is left
	 * null.
	 */
	static Image[] avatar;
	static final Image[][] avatares = new Image[10][10];
	/**
	 * Fallback for the local player when Inicio.avatar is "-".
	 */
	static final Image noAvatar = tk.getImage(Interfaz.class.getResource("/gifs/avatares/N00.png")); //Get start blank avatar image

	/**
	* Iconos de Chat
	*/
	static final String HAPPY = ":)";
	static final String NEUTRAL = ":|";
	static final String SAD = ":(";
	static final String WINK = ";)";
	static final String BIG = ":D";
	static final String TONGUE = ":P";
	static final String CONFUSED = ":S";
	static final String JOY = ":\"D";
	static final String ZIPPER = ":#";
	static final String THINKING = ":?";
	static final String ANGEL = "O:)";
	static final String SURPRISE = ":O";
	static final String CRY = ":'(";
	static final String CRYING = ":\"(";
	static final String CLAPS = "\\\\";
	static final String GLASSES = "8-)";
	static final String HEARTS = "<3<3";
	static final String STARS = "**)";
	static final String ANGRY = ":@";
	static final String FEAR = ":X";
	static final String SLEEP = "zzz";

	/**
	 * Text codes of the chat smileys, kept in one array so they can be looped over.
	 */
	static final String[] smileys = { HAPPY, NEUTRAL, SAD, WINK, BIG, TONGUE, CONFUSED, JOY,
									ZIPPER, THINKING, ANGEL, SURPRISE, CRY, CRYING, CLAPS, GLASSES,
									HEARTS, STARS, ANGRY, FEAR, SLEEP };

	/**
	 * Placed between the close-confirmation question and its extra note so the note starts on its
	 * own line.
	 */
	static final String EOL = System.getProperty("line.separator"); // line.separator is ‘\n‘ on UNIX-like operating systems
	static final Image happyImage = tk.getImage(Interfaz.class.getResource("/gifs/otras/sm_happy.png"));
	static final Image bigImage = tk.getImage(Interfaz.class.getResource("/gifs/otras/sm_big.png"));
	static final Image winkImage = tk.getImage(Interfaz.class.getResource("/gifs/otras/sm_wink.png"));
	static final Image surpriseImage = tk.getImage(Interfaz.class.getResource("/gifs/otras/sm_surprise.png"));
	static final Image tongueImage = tk.getImage(Interfaz.class.getResource("/gifs/otras/sm_tongue.png"));
	static final Image angryImage = tk.getImage(Interfaz.class.getResource("/gifs/otras/sm_angry.png"));
	static final Image confusedImage = tk.getImage(Interfaz.class.getResource("/gifs/otras/sm_confused.png"));
	static final Image cryImage = tk.getImage(Interfaz.class.getResource("/gifs/otras/sm_cry.png"));
	static final Image glassesImage = tk.getImage(Interfaz.class.getResource("/gifs/otras/sm_glasses.png"));
	static final Image sadImage = tk.getImage(Interfaz.class.getResource("/gifs/otras/sm_sad.png"));
	static final Image neutralImage = tk.getImage(Interfaz.class.getResource("/gifs/otras/sm_neutral.png"));
	static final Image sleepImage = tk.getImage(Interfaz.class.getResource("/gifs/otras/sm_sleep.png"));
	static final Image angelImage = tk.getImage(Interfaz.class.getResource("/gifs/otras/sm_angel.png"));
	static final Image fearImage = tk.getImage(Interfaz.class.getResource("/gifs/otras/sm_fear.png"));
	static final Image joyImage = tk.getImage(Interfaz.class.getResource("/gifs/otras/sm_joy.png"));
	static final Image heartsImage = tk.getImage(Interfaz.class.getResource("/gifs/otras/sm_hearts.png"));
	static final Image starsImage = tk.getImage(Interfaz.class.getResource("/gifs/otras/sm_stars.png"));
	static final Image clapsImage = tk.getImage(Interfaz.class.getResource("/gifs/otras/sm_claps.png"));
	static final Image cryingImage = tk.getImage(Interfaz.class.getResource("/gifs/otras/sm_crying.png"));
	static final Image thinkingImage = tk.getImage(Interfaz.class.getResource("/gifs/otras/sm_thinking.png"));
	static final Image zipperImage = tk.getImage(Interfaz.class.getResource("/gifs/otras/sm_zipper.png"));

	static ImageIcon happy;
	static ImageIcon big;
	static ImageIcon wink;
	static ImageIcon surprise;
	static ImageIcon tongue;
	static ImageIcon angry;
	static ImageIcon confused;
	static ImageIcon cry;
	static ImageIcon glasses;
	static ImageIcon sad;
	static ImageIcon neutral;
	static ImageIcon sleep;
	static ImageIcon angel;
	static ImageIcon fear;
	static ImageIcon joy;
	static ImageIcon hearts;
	static ImageIcon stars;
	static ImageIcon claps;
	static ImageIcon crying;
	static ImageIcon thinking;
	static ImageIcon zipper;

	static ImageIcon[] listaSmileys;

	/**
	* Iconos de cartas
	*/
	static final String oVACIO = "()";
	static final String oVACIo = "(o)";
	static final String oVERDE = "(v)";
	static final String oROJO = "(r)";

	/**
	 * The four card-circle text codes collected in one array.
	 */
	static final String[] circulos = { oVACIO, oVACIo, oVERDE, oROJO };

	static final Image oVacioImage = tk.getImage(Interfaz.class.getResource("/gifs/otras/t.gif"));
	static final Image oVerdeImage = tk.getImage(Interfaz.class.getResource("/gifs/otras/v.gif"));
	static final Image oRojoImage = tk.getImage(Interfaz.class.getResource("/gifs/otras/r.gif"));

	static ImageIcon oVacio;
	static ImageIcon oVerde;
	static ImageIcon oRojo;

	/**
	* Menu principal
	*/
	Menu menu;

	/**
	* Paneles del juego
	*/
	static Mensajes mensajes;
	static Mesa mesa;
	static MiMano mano;
	static Bajadas bajadas;
	static Puntos puntos;
	static PanelInv panelInv;

	/**
	* Idioma
	*/
	// Declara Locales
	static Locale esLocale = new Locale("es", "");
	static Locale enLocale = new Locale("en", "");
	static Locale vaLocale = new Locale("va", "");

	// Bandera idioma
	static final Image ES = tk.getImage(Interfaz.class.getResource("/gifs/otras/ES.png"));
	static final Image ESsel = tk.getImage(Interfaz.class.getResource("/gifs/otras/ES_.png"));
	static final Image EN = tk.getImage(Interfaz.class.getResource("/gifs/otras/EN.png"));
	static final Image ENsel = tk.getImage(Interfaz.class.getResource("/gifs/otras/EN_.png"));
	static final Image VA = tk.getImage(Interfaz.class.getResource("/gifs/otras/VA.png"));
	static final Image VAsel = tk.getImage(Interfaz.class.getResource("/gifs/otras/VA_.png"));

	static final Image ESm = tk.getImage(Interfaz.class.getResource("/gifs/otras/ESm.png"));
	static final Image ESmsel = tk.getImage(Interfaz.class.getResource("/gifs/otras/ESm_.png"));
	static final Image ENm = tk.getImage(Interfaz.class.getResource("/gifs/otras/ENm.png"));
	static final Image ENmsel = tk.getImage(Interfaz.class.getResource("/gifs/otras/ENm_.png"));
	static final Image VAm = tk.getImage(Interfaz.class.getResource("/gifs/otras/VAm.png"));
	static final Image VAmsel = tk.getImage(Interfaz.class.getResource("/gifs/otras/VAm_.png"));

	// Donar
	static final Image donar = tk.getImage(Interfaz.class.getResource("/gifs/otras/donar.gif"));
	static final Image donate = tk.getImage(Interfaz.class.getResource("/gifs/otras/donate.gif"));

	// Ordenar
	static final Image ordenar = tk.getImage(Interfaz.class.getResource("/gifs/otras/o1.gif"));
	static final Image ordenarAsc = tk.getImage(Interfaz.class.getResource("/gifs/otras/o2.gif"));
	static final Image ordenarPalos = tk.getImage(Interfaz.class.getResource("/gifs/otras/o3.gif"));

	// CONSTRUCTOR
	Interfaz()
	{
		iniciarComponentes();
	}

	/**
	 * Order matters here: the spacing statics on MiMano and Bajadas are set before the panels are
	 * constructed further down. The panels must exist before the layout code adds them, and before
	 * any repintar helper runs.
	 */
	void iniciarComponentes()
	{
		//Inicializa anchoExtra, solape y margen
		if(!Inicio.cartasPeq)
		{
			// Large cards: wider board and wider overlaps. The 1024-wide values come first and are
			// narrowed below for 1280.
			anchoExtra = 280;
			solapeExtra = 1;

			MiMano.solape = 18;
			MiMano.margen = 7;
			Bajadas.solape = 18;

			// At 1280 the extra width drops to 194 and the overlaps shrink by 2 pixels and the
			// hand margin by 1.
			if(Inicio.resHoriz == 1280)
			{
				anchoExtra = 194;
				MiMano.solape = 16;
				MiMano.margen = 6;
				Bajadas.solape = 16;
			}
		}
		else // cartas pequeñas
		{
			anchoExtra = 0;
			solapeExtra = 0;
			MiMano.solape = 12;
			MiMano.margen = 5;
			Bajadas.solape = 12;
		}

		this.setTitle("Continental " + Conti.version);
		this.setIconImage(icono);
		// Exact string match on Inicio.OS. Windows 10 shifts the window 8 pixels left and adds 8
		// to anchoExtra, so the frame ends up 8 pixels wider to match.
		if(Inicio.OS.equals("windows 10"))
		{
			this.setLocation(-8, 0);
			anchoExtra += 8;
		}
		else this.setLocation(-4, -4);
		this.setSize(ancho + anchoExtra + 8, alto + 8);
		this.setResizable(false);
		this.getContentPane().setBackground(CLARO);

		//Inicializa Avatar image
		avatar = new Image[Inicio.nJug];
		// One avatar slot per player. Entries marked "-" stay null, so code reading avatar must
		// allow for null.
		for(int i = 0; i < Inicio.nJug; i++)
		{
			if(!Conti.avatar[i].equals("-")) avatar[i] = Avatar.devImagen(Conti.avatar[i]);
		}

		if(!Inicio.avatar.equals("-")) miAvatar = Avatar.devImagen(Inicio.avatar);
			else miAvatar = noAvatar;

		/*Inicializa Mesa Bajadas Puntos PanelInv*/
		mesa = new Mesa();
		mano = new MiMano();
		puntos = new Puntos();
		mensajes = new Mensajes();
		bajadas = new Bajadas();
		panelInv = new PanelInv();
		panelInv.setVisible(false);

		// Makes every popup menu a heavyweight native window instead of being drawn inside the
		// frame's layered pane.
		JPopupMenu.setDefaultLightWeightPopupEnabled(false); // Menús emergentes como componentes pesados

		//Construir menu
		menu = new Menu(this);
		getContentPane().setLayout(new BorderLayout());
		// Only the second setDefaultCloseOperation call takes effect, so the window never closes
		// by itself; windowClosing below alone chooses between leaving the game and exiting.
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);	// El cierre lo decide windowClosing
		this.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent evento)		// Cerrar ventana
			{
				try
				{
					// A confirmation is asked only while juego is below 7, the local id is below 5
					// and the client is connected. Otherwise the else branch saves properties and
					// leaves at once without asking.
					if(Conti.juego < 7 && Conti.id < 5 && Cliente.conectado)
					{
						String pregunta;
						String aux = "";

						// Inicio.F chooses between two message keys for the same question.
						if(Inicio.F)
							pregunta = f.i18n("mSeguraAbandonar"); // Estás seguro de abandonar?
						else pregunta = f.i18n("mSeguroAbandonar"); // Estás seguro de abandonar?

						// The extra note names the player at index idAbandona when that index is
						// below 5, is not the local player, and juego is above 2. Failing that,
						// the local player gets their own note if juego is above 2. In any other
						// case aux stays empty.
						if(Conti.idAbandona < 5 && Conti.idAbandona != Conti.id && Conti.juego > 2)
							aux = EOL + f.i18n("mApuntariaLe") + " " + Conti.nombre[Conti.idAbandona] + "...";
						else if(Conti.juego > 2 && Conti.id < 5)
							aux = EOL + f.i18n("mApuntariaTe") + "...";

						Object[] opciones = { f.i18n("iSi"), f.i18n("iNo") };
						// showOptionDialog returns the index of the pressed button, and YES_OPTION
						// is 0, the index of the "iSi" entry. Pressing "iNo" or closing the dialog
						// (CLOSED_OPTION, -1) leaves everything as it was.
						if (JOptionPane.showOptionDialog(null, pregunta + aux,
							f.i18n("iSelect"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
							null, opciones, opciones[0]) == JOptionPane.YES_OPTION)
						{
							// Salir Del Juego
							// en modo local o en red
							Inicio.escribirPropiedades();

							// Connected: instead of exiting, the game window is hidden and the
							// start window shown, game variables and start-panel buttons are
							// reset, audio stops, and "FINPDA1" is sent.
							if(Cliente.conectado) // Acabo el juego abruptamente
							{
								Conti.ventana.setVisible(false);
								Conti.ventanaInicio.setVisible(true);

								// Reset the game
								HiloConti.inicializarVariables();
								PanelDatos.activarBotones();
								Inicio.finPda6 = false;

								f.audioStop();
								f.enviar("FINPDA1");
							}
							else
							{
								if (audioInicio != null) audioInicio.stop();
								// Distinct exit codes tell apart an exit after confirmation (9989)
								// and an exit without one (9987).
								System.exit(9989);
							}
						}
					}
					else
					{
						// Same two ways out as the confirmed branch, but reached without asking.
						Inicio.escribirPropiedades();

						if(Cliente.conectado) // Acabo el juego abruptamente
						{
							Conti.ventana.setVisible(false);
							Conti.ventanaInicio.setVisible(true);

							// Reset the game
							HiloConti.inicializarVariables();
							PanelDatos.activarBotones();
							Inicio.finPda6 = false;

							f.audioStop();
							f.enviar("FINPDA1");
						}
						else
						{
							if (audioInicio != null) audioInicio.stop();
							System.exit(9987);
						}
					}
				}
				catch (Exception e) { e.printStackTrace(); }
			}
		});

		/* CENTRO IZQUIERDA - Mensajes - mesa - */
		JPanel izqda = new JPanel();
		izqda.setLayout(new BoxLayout(izqda, BoxLayout.Y_AXIS));
		izqda.setBackground(CLARO);
		izqda.add(mensajes);

		// Messages always sit on top, and the table goes below them with spacing chosen by
		// bajaRes.
		if(bajaRes) // solo mesa
		{
			izqda.add(mesa);
			izqda.add(Box.createRigidArea(new Dimension(0,2)));
		}
		else // mesa con márgenes
		{
			izqda.add(Box.createRigidArea(new Dimension(0,20)));
			izqda.add(mesa);
			izqda.add(Box.createRigidArea(new Dimension(0,6)));
		}
		// Makes the left column a drop target through the inner listener class; its drop handler
		// discards whatever is dropped.
		new InterfazDropTargetListener(izqda);

		/* DERECHA - bajadas */
		JPanel dcha = new JPanel();
		dcha.setLayout(new BoxLayout(dcha, BoxLayout.Y_AXIS));
		dcha.add(bajadas);

		dcha.setBackground(CLARO);

		/* INFERIOR - mano y puntos */
		JPanel inf = new JPanel();
		inf.setBackground(CLARO);
		inf.setLayout(new BoxLayout(inf, BoxLayout.X_AXIS));

		// Id 5 shows PanelInv in place of the hand; the repintar helpers also test id 5 so focus
		// is not moved to the message field.
		if(Conti.id == 5) { panelInv.setVisible(true); inf.add(panelInv); }
		else inf.add(mano);

		inf.add(puntos);

		// BorderLayout puts bajadas east, messages and table west, and hand or PanelInv with
		// points south; nothing goes in the centre.
		Container todo = this.getContentPane();
		todo.setBackground(CLARO);
		todo.add(dcha, BorderLayout.EAST);
		todo.add(izqda, BorderLayout.WEST);

		todo.add(inf, BorderLayout.SOUTH);
	}

	/*
		Drag Drop
	*/

	class InterfazDropTargetListener extends DropTargetAdapter
	{
		public InterfazDropTargetListener(JPanel panel)
		{
			// The DropTarget attaches itself to the panel: it accepts copy actions, reports to
			// this listener, is active from the start, and uses the default flavor map because
			// null is passed.
			new DropTarget(panel, DnDConstants.ACTION_COPY, this, true, null);
			/**
			* dropTarget - the DropTarget
			* ops - the operations we'll accept
			* dtl - the DropTargetListener
			* act - is the DropTarget active ?
			* flavorMap - the FlavorMap to use
			**/
		}

		public void drop(DropTargetDropEvent evento)
		{
			// No hace nada con lo soltado
		}
	}

	/**
	*	Métodos de los gráficos
	*/

	// Pinta carta
	public static void dibujar(Graphics g, int x, int y, Carta c) // x e y referidas al origen del panel
	{
		// Drawing goes through a copy of the context, so the caller's Graphics is left as it was.
		// The null observer means an image that has not finished loading is drawn only as far as
		// it is loaded, with no repaint requested later.
		Graphics gcopy = g.create(); // copia del contexto gráfico
		gcopy.drawImage(devImagen(c), x, y, null);
		gcopy.dispose();
	}

	// Pinta back card
	public static void dibujarReverso(Graphics g, int x, int y)
	{
		Graphics gcopy = g.create();
		gcopy.drawImage(reverso, x, y, null);
		gcopy.dispose();
	}

	// Pinta pisada imagen
	public static void dibujarPisada(Graphics g, int x, int y)
	{
		Graphics gcopy = g.create();
		gcopy.drawImage(pisada, x, y, null);
		gcopy.dispose();
	}

	// Pinta seleccionada imagen
	public static void dibujarSeleccionada(Graphics g, int x, int y)
	{
		Graphics gcopy = g.create();
		gcopy.drawImage(seleccionada, x, y, null);
		gcopy.dispose();
	}

	// Devuelve imagen
	public static Image devImagen(Carta cc)
	{
		// Inicio.cartasPeq chooses the image set for every card drawn, so switching it swaps
		// between gifs and gifsPeq. Example: valor 1 with palo 2 gives index [0][2]; valor 0 gives
		// the joker of that set.
		if(!Inicio.cartasPeq)
		{
			if(cc.devValor() != 0) return gifs[cc.devValor() - 1][cc.devPalo()]; // Get img from array
				else return joker;
		}
		else // cartas pequeñas
		{
			if(cc.devValor() != 0) return gifsPeq[cc.devValor() - 1][cc.devPalo()]; // Get img from array
				else return jokerPeq;
		}
	}

	/**
	*	Métodos de Repintar
	*/

	// Repintar todos paneles
	public static void repintar()
	 {
		mano.repaint();
		bajadas.repaint();
		puntos.repaint();
		mesa.repaint();
		mensajes.repaint();
		if(Conti.id == 5) panelInv.repaint();
			else Mensajes.mensaje.requestFocus(); // Devuelve el foco al campo de mensaje
	}

	// Repintar mesa
	public static void repintarMesa()
	{
		mesa.repaint();
		if(Conti.id != 5) Mensajes.mensaje.requestFocus();
	}

	public static void repintarMesaPozo()
	{
		// Repaints only one card-sized rectangle at Mesa.xCarta, Mesa.yCarta rather than the whole
		// table.
		mesa.repaint(Mesa.xCarta, Mesa.yCarta, anchoCarta, altoCarta); // Repintar solo carta de pozo bocabajo
		if(Conti.id != 5) Mensajes.mensaje.requestFocus();
	}

	public static void repintarMesaNombres()
	{
		// repintar el area de nombres
		mesa.repaint(50, 15, Mesa.ladoY - 100, 35);
		mesa.repaint(50, Mesa.ladoX - 50, Mesa.ladoY - 100, 35);
		mesa.repaint(15, 50, 35, Mesa.ladoY - 100);
		mesa.repaint(Mesa.ladoX - 50, 50, 35, Mesa.ladoY - 100);
		mesa.repaint(Mesa.ladoX - 136, Mesa.ladoX - 56, 124, 44);
		if(Conti.id != 5) Mensajes.mensaje.requestFocus();
	}

	// Repintar mano
	public static void repintarMano()
	{
		mano.repaint();
		if(Conti.id != 5) Mensajes.mensaje.requestFocus();
	}

	// Repintar bajadas
	public static void repintarBajadas()
	{
		bajadas.repaint();
		if(Conti.id != 5) Mensajes.mensaje.requestFocus();
	}

	// Repintar puntos
	public static void repintarPuntos()
	{
		puntos.repaint();
		if(Conti.id != 5) Mensajes.mensaje.requestFocus();
	}

	// reduce parpadeo: pinta sin borrar antes el fondo
	@Override
	public void update(Graphics g)
	{
		paint(g);
	}
}
