/*
 * Builds the game's main window at startup and fills the shared static state that other classes
 * read through this class. iniciarComponentes first fits the layout heights to the screen and
 * usable window area, then loads saved settings, opens the sound clips, queues every image on one
 * MediaTracker ID and waits for it. Only after that does it build the smiley icons and avatar list
 * and create the three panels. Settings come from the cool.config properties file in the user's
 * home folder through leerPropiedades, and escribirPropiedades writes them back from the close
 * handler just before the process exits. The avatar names list must be filled before the avatar
 * images are requested, because the image paths are built from those names.
 */
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.sound.sampled.AudioSystem;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Nearly all state is static, so panels and other classes reach it by class name without holding
 * this frame.
 */
final class Inicio extends JFrame {

    /**
     * Window content height picked by iniciarComponentes; the frame is then sized to alto + 8.
     */
    static int alto;
    /**
     * Set only when the screen is 768 high and the usable area fits none of the known taskbar
     * heights.
     */
    static boolean barraTareas = false;
    static boolean login = false;
    static boolean datosCargados = false;
    static boolean cargadoTodo = false;
    static boolean mensajesYa = false;
    static boolean claveVerOK = false;
    static int partidaId = -1;
    static String avatar = "-";
    /**
     * Selects the feminine wording of the leave confirmation in the close handler.
     */
    static boolean F = false; // Femenino
    static boolean premium = false, promo = false, promo2 = true, archivarSalida
            = false;
    static int premiumHasta = 0;
    static boolean mostrarNInv = true;
    static boolean finPda6 = false;
    /**
     * Read from and written back to cool.config; an empty clave on load also clears nombre.
     */
    static String nombre = "", clave = "";
    static String jKey = "";
    static int nJug = 2;
    static boolean nuevaPartida = true, musicaInicio = true, musica
            = true, sonido = true, sonidoChat = true, silencio = false;
    static boolean mostrarMano = true, mostrarRonda = true;
    /**
     * Read once when the class loads, so a later change of screen resolution is not seen.
     */
    static final int resHoriz = Toolkit.getDefaultToolkit().getScreenSize().width, resVert = Toolkit.getDefaultToolkit().getScreenSize().height;
    static boolean cartasPeq = false;
    static String idioma = "es";
    /**
     * (int) (10 * Math.random()) gives 0 to 9, so the value ranges from 15 to 24.
     */
    static int cuentaInicial = 15 + (int) (10 * Math.random());
    static DateFormat hora;
    /**
     * The 100 avatar names, in the order that addLista adds them; position k maps to grid cell i =
     * k % 10, j = k / 10.
     */
    static ArrayList<String> avataresLista;
    /**
     * Pairs each avatar name with its loaded image; filled by addAvatar only after the images have
     * loaded.
     */
    static ArrayList<Avatar> avatares;

    static ResourceBundle labels;

    static PanelTitulo panelTitulo;
    static PanelDatos panelDatos;
    static PanelChat panelChat;

    static boolean libreRecibido = false, usuarioLibreOK = false, eMailLibreOK
            = false;
    static boolean nuevoRecibido = false, usuarioNuevoOK = false;
    static boolean editarRecibido = false, usuarioEditarOK = false;
    static boolean datosRecibidos = false;

    MediaTracker tracker;

    static String mensajeES = "", mensajeEN = "", mensajeVA = "";

    static final String OS = System.getProperty("os.name").toLowerCase();
    static final boolean WINDOWS = Inicio.OS.contains("win");

    /**
     * Does all loading synchronously, so the constructor returns only after every queued image is
     * ready or the wait was interrupted.
     */
    Inicio() {
        iniciarComponentes();
        repaint();
    }

    /**
     * The order of steps matters: the screen checks set the layout sizes, settings are loaded, and
     * the avatar names are filled before their images are requested. The panels are created only
     * once every image has loaded.
     */
    void iniciarComponentes() {

        // The height usable by windows, which is the screen height minus any taskbar; compared
        // with resVert it shows the taskbar's size.
        int aux = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds().height;

        // Runs before the 768 checks, so a screen under 720 high falls to the final else and alto
        // becomes 600.
        if (resVert < 720) {
            Interfaz.alto = 600;
            Interfaz.bajaRes = true;
        }
        if (resHoriz < 1280) { // Si es inferior a 1280, tirar de gifs pequeños
            cartasPeq = true;
        }

        // Each 768-high case lowers alto, PanelChat.bajaRes and Mesa.ladoY together. For example,
        // aux 738 gives alto 753, which is 768 minus 15, with bajaRes set to that same 15.
        if (resVert == 768 && aux == 738) { // -------------------- 768res con taskbar pequeña
            alto = 753;
            PanelChat.bajaRes = 15;
            Interfaz.alto = alto;
            Mesa.ladoY = 335; // Mover Norte,Sur y Centro.
            if (resHoriz == 1366) {
                Interfaz.ancho += 62; // Ampliar para cartas de 1280
            }

        } else if (resVert == 768 && aux == 728) { // -------------------- 768res con taskbar grande
            alto = 748;
            PanelChat.bajaRes = 20;
            Interfaz.alto = alto;
            Mesa.ladoY = 330;
            if (resHoriz == 1366) {
                Interfaz.ancho += 62;
            }

        } else if (resVert == 768 && (aux == 686 || aux == 687 || aux == 706 || aux == 707)) { // -------------------- 768res y autoocultar
            alto = 708;
            PanelChat.bajaRes = 60;
            Interfaz.alto = alto;
            Mesa.ladoY = 290;
            if (resHoriz == 1366) {
                Interfaz.ancho += 62;
            }

        } else if (resVert == 768 && aux < 768) { // -------------------- Otros 768 que sobrepasan la taskbar
            alto = 708;
            PanelChat.bajaRes = 60;
            Interfaz.alto = alto;
            Mesa.ladoY = 290;
            barraTareas = true;

        } else {
            // Screens of any other height keep Interfaz.alto, which is 600 if the low-resolution
            // check above fired.
            alto = Interfaz.alto;
        }

        // Settings must be loaded here so that idioma and the sound flags hold their saved values
        // before the panels are built.
        leerPropiedades();

        avataresLista = new ArrayList<>();
        addLista(avataresLista);

        // All clips share one try, so a failure stops the remaining opens: clips already obtained
        // stay unopened and later ones stay unassigned.
        try {
            Interfaz.audioInicio = AudioSystem.getClip();
            Interfaz.audioTomar = AudioSystem.getClip();
            Interfaz.audioError = AudioSystem.getClip();
            Interfaz.audioAviso = AudioSystem.getClip();

            Interfaz.audioTeToca = AudioSystem.getClip();
            Interfaz.audioContra = AudioSystem.getClip();
            Interfaz.audioValida = AudioSystem.getClip();
            Interfaz.audioSubete = AudioSystem.getClip();

            Interfaz.audioBajadaValida = AudioSystem.getClip();
            Interfaz.audioGanador = AudioSystem.getClip();
            Interfaz.audioPerdedor = AudioSystem.getClip();
            Interfaz.audioMasPerdedor = AudioSystem.getClip();
            Interfaz.audioPerdedorFinal = AudioSystem.getClip();

            Interfaz.audioChat = AudioSystem.getClip();
            Interfaz.audioFinal = AudioSystem.getClip();

            // Each clip is opened from a bundled resource; a missing file makes getResource return
            // null, which ends this try block.
            Interfaz.audioInicio.open(AudioSystem.getAudioInputStream(Interfaz.class.getResource("/sonidos/inicio.wav")));
            Interfaz.audioTomar.open(AudioSystem.getAudioInputStream(Interfaz.class.getResource("/sonidos/tomar.wav")));
            Interfaz.audioError.open(AudioSystem.getAudioInputStream(Interfaz.class.getResource("/sonidos/error.wav")));
            Interfaz.audioAviso.open(AudioSystem.getAudioInputStream(Interfaz.class.getResource("/sonidos/aviso.wav")));

            Interfaz.audioTeToca.open(AudioSystem.getAudioInputStream(Interfaz.class.getResource("/sonidos/teToca.wav")));
            Interfaz.audioContra.open(AudioSystem.getAudioInputStream(Interfaz.class.getResource("/sonidos/contra.wav")));
            Interfaz.audioValida.open(AudioSystem.getAudioInputStream(Interfaz.class.getResource("/sonidos/valida.wav")));
            Interfaz.audioSubete.open(AudioSystem.getAudioInputStream(Interfaz.class.getResource("/sonidos/subete.wav")));

            Interfaz.audioBajadaValida.open(AudioSystem.getAudioInputStream(Interfaz.class.getResource("/sonidos/bajadaValida.wav")));
            Interfaz.audioGanador.open(AudioSystem.getAudioInputStream(Interfaz.class.getResource("/sonidos/ganador.wav")));
            Interfaz.audioPerdedor.open(AudioSystem.getAudioInputStream(Interfaz.class.getResource("/sonidos/perdedor.wav")));
            Interfaz.audioMasPerdedor.open(AudioSystem.getAudioInputStream(Interfaz.class.getResource("/sonidos/masPerdedor.wav")));
            Interfaz.audioPerdedorFinal.open(AudioSystem.getAudioInputStream(Interfaz.class.getResource("/sonidos/perdedorFinal.wav")));

            Interfaz.audioChat.open(AudioSystem.getAudioInputStream(Interfaz.class.getResource("/sonidos/chat.wav")));
            Interfaz.audioFinal.open(AudioSystem.getAudioInputStream(Interfaz.class.getResource("/sonidos/final.wav")));
        } catch (Exception e) {
            // Hay problema con sonidos.
            System.err.println(">>> " + e);
        }

        // Every image uses ID 0, so a single waitForID covers the whole set.
        tracker = new MediaTracker(this);
        tracker.addImage(Interfaz.logo, 0);
        tracker.addImage(Interfaz.logoInicio, 0);
        tracker.addImage(Interfaz.icono, 0);
        tracker.addImage(Interfaz.cartas, 0);
        tracker.addImage(Interfaz.cartasPeq, 0);
        tracker.addImage(Interfaz.cartas1280, 0);

        // Probes the remote logo with a HEAD request first and falls back to the bundled png when
        // that does not answer 200.
        if (existeURL("http://www.cartas.example/cool/logo.png")) {
            try {
                Interfaz.logoBajadas = Interfaz.tk.getImage(new URL("http://www.cartas.example/cool/logo.png"));
            } catch (Exception ex) {
                // Reached only if building the URL or starting the image load throws after the
                // probe succeeded; the error is rethrown unchecked.
                throw new RuntimeException(ex);
            }
        } else {
            Interfaz.logoBajadas = Interfaz.tk.getImage(Interfaz.class.getResource("/gifs/otras/logoBajadas.png"));
        }
        tracker.addImage(Interfaz.logoBajadas, 0);

        tracker.addImage(Interfaz.joker, 0);
        tracker.addImage(Interfaz.jokerPeq, 0);
        tracker.addImage(Interfaz.reverso, 0);
        tracker.addImage(Interfaz.pisada, 0);
        tracker.addImage(Interfaz.seleccionada, 0);
        tracker.addImage(Interfaz.validar, 0);
        tracker.addImage(Interfaz.anular, 0);

        // The file name joins column j and row i + 1: i = 0, j = 2 gives c21.gif, and i = 12, j =
        // 3 gives c313.gif. Each image has a full-size and a small copy.
        for (int i = 0; i < 13; i++) {
            for (int j = 0; j < 4; j++) {
                Interfaz.gifs[i][j] = Interfaz.tk.getImage(Interfaz.class.getResource("/gifs/cartas/c" + j + (i + 1) + ".gif"));
                tracker.addImage(Interfaz.gifs[i][j], 0);
                Interfaz.gifsPeq[i][j] = Interfaz.tk.getImage(Interfaz.class.getResource("/gifs/cartasPeq/c" + j + (i + 1) + ".gif"));
                tracker.addImage(Interfaz.gifsPeq[i][j], 0);
            }
        }
        // Name index i + 10 * j covers 0 to 99 exactly once. For example, i = 3, j = 2 picks index
        // 23, which is E03.
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 10; j++) {
                Interfaz.avatares[i][j] = Interfaz.tk.getImage(Interfaz.class.getResource("/gifs/avatares/" + avataresLista.get(i + 10 * j) + ".png"));
                tracker.addImage(Interfaz.avatares[i][j], 0);
            }
        }
        tracker.addImage(Interfaz.noAvatar, 0);

        tracker.addImage(Interfaz.donar, 0);
        tracker.addImage(Interfaz.donate, 0);
        tracker.addImage(Interfaz.happyImage, 0);
        tracker.addImage(Interfaz.bigImage, 0);
        tracker.addImage(Interfaz.winkImage, 0);
        tracker.addImage(Interfaz.surpriseImage, 0);
        tracker.addImage(Interfaz.tongueImage, 0);
        tracker.addImage(Interfaz.angryImage, 0);
        tracker.addImage(Interfaz.confusedImage, 0);
        tracker.addImage(Interfaz.cryImage, 0);
        tracker.addImage(Interfaz.glassesImage, 0);
        tracker.addImage(Interfaz.sadImage, 0);
        tracker.addImage(Interfaz.neutralImage, 0);
        tracker.addImage(Interfaz.sleepImage, 0);
        tracker.addImage(Interfaz.angelImage, 0);
        tracker.addImage(Interfaz.fearImage, 0);
        tracker.addImage(Interfaz.joyImage, 0);
        tracker.addImage(Interfaz.heartsImage, 0);
        tracker.addImage(Interfaz.starsImage, 0);
        tracker.addImage(Interfaz.clapsImage, 0);
        tracker.addImage(Interfaz.cryingImage, 0);
        tracker.addImage(Interfaz.thinkingImage, 0);
        tracker.addImage(Interfaz.zipperImage, 0);
        tracker.addImage(Interfaz.oVacioImage, 0);
        tracker.addImage(Interfaz.oVerdeImage, 0);
        tracker.addImage(Interfaz.oRojoImage, 0);

        tracker.addImage(Interfaz.ES, 0);
        tracker.addImage(Interfaz.ESsel, 0);
        tracker.addImage(Interfaz.EN, 0);
        tracker.addImage(Interfaz.ENsel, 0);
        tracker.addImage(Interfaz.VA, 0); // Valenciano
        tracker.addImage(Interfaz.VAsel, 0);
        tracker.addImage(Interfaz.ESm, 0);
        tracker.addImage(Interfaz.ESmsel, 0);
        tracker.addImage(Interfaz.ENm, 0);
        tracker.addImage(Interfaz.ENmsel, 0);
        tracker.addImage(Interfaz.VAm, 0);
        tracker.addImage(Interfaz.VAmsel, 0);

        tracker.addImage(Interfaz.ordenar, 0);
        tracker.addImage(Interfaz.ordenarAsc, 0);
        tracker.addImage(Interfaz.ordenarPalos, 0);

        // Blocks until every ID 0 image has finished loading or failed.
        try {
            tracker.waitForID(0);
        } catch (InterruptedException ignorar) {
            // Either return skips everything below, so cargadoTodo stays false and the frame gets
            // no panels or close handler.
            return;
        } catch (Exception ignorar) {
            return;
        }

        // statusID combines the flags of all images under ID 0. The first loop waits until nothing
        // is still loading. The second waits for the combined status to be exactly COMPLETE, or
        // for an image that failed to load, which is then left blank.
        while (tracker.statusID(0, true) == MediaTracker.LOADING) {
            f.esperar(10);
        }

        while (tracker.statusID(0, false) != MediaTracker.COMPLETE && !tracker.isErrorID(0)) {
            f.esperar(10);
        }

        // The icons are built only after the wait, so each wraps a fully loaded image.
        Interfaz.happy = new ImageIcon(Interfaz.happyImage);
        Interfaz.big = new ImageIcon(Interfaz.bigImage);
        Interfaz.wink = new ImageIcon(Interfaz.winkImage);
        Interfaz.surprise = new ImageIcon(Interfaz.surpriseImage);
        Interfaz.tongue = new ImageIcon(Interfaz.tongueImage);
        Interfaz.angry = new ImageIcon(Interfaz.angryImage);
        Interfaz.confused = new ImageIcon(Interfaz.confusedImage);
        Interfaz.cry = new ImageIcon(Interfaz.cryImage);
        Interfaz.glasses = new ImageIcon(Interfaz.glassesImage);
        Interfaz.sad = new ImageIcon(Interfaz.sadImage);
        Interfaz.neutral = new ImageIcon(Interfaz.neutralImage);
        Interfaz.sleep = new ImageIcon(Interfaz.sleepImage);
        Interfaz.angel = new ImageIcon(Interfaz.angelImage);
        Interfaz.fear = new ImageIcon(Interfaz.fearImage);
        Interfaz.joy = new ImageIcon(Interfaz.joyImage);
        Interfaz.hearts = new ImageIcon(Interfaz.heartsImage);
        Interfaz.stars = new ImageIcon(Interfaz.starsImage);
        Interfaz.claps = new ImageIcon(Interfaz.clapsImage);
        Interfaz.crying = new ImageIcon(Interfaz.cryingImage);
        Interfaz.thinking = new ImageIcon(Interfaz.thinkingImage);
        Interfaz.zipper = new ImageIcon(Interfaz.zipperImage);

        // The array order is its own and differs from the load order, so index k in listaSmileys
        // is a fixed position that other code can rely on.
        Interfaz.listaSmileys = new ImageIcon[]{Interfaz.happy, Interfaz.neutral, Interfaz.sad, Interfaz.wink,
            Interfaz.big, Interfaz.tongue, Interfaz.confused, Interfaz.joy, Interfaz.zipper, Interfaz.thinking,
            Interfaz.angel, Interfaz.surprise, Interfaz.cry, Interfaz.crying, Interfaz.claps, Interfaz.glasses,
            Interfaz.hearts, Interfaz.stars, Interfaz.angry, Interfaz.fear, Interfaz.sleep};

        Interfaz.oVacio = new ImageIcon(Interfaz.oVacioImage);
        Interfaz.oVerde = new ImageIcon(Interfaz.oVerdeImage);
        Interfaz.oRojo = new ImageIcon(Interfaz.oRojoImage);

        avatares = new ArrayList<>();
        // Needs both avataresLista and the loaded Interfaz.avatares grid, so it must stay after
        // the tracker wait.
        addAvatar(avatares);

        // Set before the panels exist, so code that checks it can run while their constructors are
        // running.
        cargadoTodo = true;

        panelTitulo = new PanelTitulo();
        panelChat = new PanelChat();
        panelDatos = new PanelDatos();

        setTitle("Continental " + Conti.version);
        setIconImage(Interfaz.icono);
        // Only the exact name "windows 10" gets the (-8, 0) offset; every other system, including
        // other Windows versions, gets (-4, -4).
        if (OS.equals("windows 10")) {
            setLocation(-8, 0);
        } else {
            setLocation(-4, -4);
        }

        // The frame is 8 pixels larger than the layout in each direction and is placed at a
        // negative offset.
        setSize(Interfaz.ancho + 8, alto + 8);
        setResizable(false);
        setBackground(Interfaz.CLARO);
        getContentPane().setBackground(Interfaz.CLARO);
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
        // Closing is left entirely to the listener, so choosing No in its dialog keeps the window
        // open.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evento) {
                // Asks for confirmation only while Conti.juego is below 7 and the client is
                // connected; otherwise the program closes straight away.
                if (Conti.juego < 7 && Cliente.conectado) { // Durante todo el preámbulo y mientras quede >1 jugador.
                    Object[] opciones = {f.i18n("iSi"), f.i18n("iNo")};
                    String pregunta;
                    if (F) {
                        pregunta = f.i18n("mSeguraAbandonarJ");
                    } else {
                        pregunta = f.i18n("mSeguroAbandonarJ");
                    }
                    // Only the first option, which maps to YES_OPTION, proceeds; No, or closing
                    // the dialog, returns without action.
                    if (JOptionPane.showOptionDialog(null,
                            pregunta,
                            f.i18n("iSelect"),
                            JOptionPane.YES_NO_OPTION,
                            JOptionPane.QUESTION_MESSAGE,
                            null,
                            opciones,
                            opciones[0]) == JOptionPane.YES_OPTION) {
                        // Settings are saved before the close message is sent and before
                        // System.exit, which would skip any later save.
                        escribirPropiedades();
                        try {
                            Cliente.conectado = false;
                            // finPda6 chooses which of the two close messages is sent; a failed
                            // send is only printed and exit still happens.
                            if (finPda6) {
                                f.enviar("CERRAR6");
                            } else {
                                f.enviar("CERRAR1");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (Interfaz.audioInicio != null) {
                            Interfaz.audioInicio.stop();
                        }
                        // The confirmed close exits with 9999 and the unconfirmed path with 9997,
                        // so the two can be told apart.
                        System.exit(9999);
                    }
                } else {
                    // The window is hidden first, so it disappears before the save, the send and
                    // the 500 call that come before exit.
                    Inicio.this.setVisible(false);
                    escribirPropiedades();
                    try {
                        Cliente.conectado = false;
                        if (finPda6) {
                            f.enviar("CERRAR6");
                        } else {
                            f.enviar("CERRAR1");
                        }
                        f.esperar(500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (Interfaz.audioInicio != null) {
                        Interfaz.audioInicio.stop();
                    }
                    System.exit(9997);
                }
            }
        });

        Container todo = getContentPane();
        todo.setBackground(Interfaz.CLARO);
        todo.add(panelTitulo);
        todo.add(panelDatos);
        todo.add(panelChat);
    }

    /**
     * Reads cool.config from the home folder. A missing file or any missing required key resets
     * every setting to its defaults, while any other error leaves the fields as far as they had
     * been assigned.
     */
    private static void leerPropiedades() {
        // Builds the same home-folder path that escribirPropiedades writes, so a saved file is
        // found on the next start.
        try (FileInputStream entrada = new FileInputStream(System.getProperty("user.home")
                + System.getProperty("file.separator") + "cool.config")) {
            Properties propiedades = new Properties();
            propiedades.load(entrada);
            // comprobar que están todas las que nos interesan.
            if (propiedades.getProperty("usuario") == null
                    || propiedades.getProperty("clave") == null
                    || propiedades.getProperty("nJugadores") == null
                    || propiedades.getProperty("nuevaPartida") == null
                    || propiedades.getProperty("musicaInicio") == null
                    || propiedades.getProperty("musica") == null
                    || propiedades.getProperty("sonido") == null
                    || propiedades.getProperty("sonidoChat") == null
                    || propiedades.getProperty("silencio") == null
                    || propiedades.getProperty("idioma") == null) {
                // All ten keys must be present; one absent key discards the whole file in favour
                // of the defaults.
                throw new FaltaPropiedadException("");
            }

            nombre = propiedades.getProperty("usuario");
            clave = propiedades.getProperty("clave");
            // A saved user with no clave is treated as not saved at all.
            if (clave.equals("")) {
                nombre = "";
            }
            nJug = Integer.parseInt(propiedades.getProperty("nJugadores"));
            // Raises 0 or 1 to 2 but sets no upper limit; text that is not a number throws and
            // lands in the generic catch.
            if (nJug < 2) {
                nJug = 2;
            }
            // Boolean.valueOf gives true only for "true" in any case, so any other text turns the
            // setting off.
            nuevaPartida = Boolean.valueOf(propiedades.getProperty("nuevaPartida"));
            musicaInicio = Boolean.valueOf(propiedades.getProperty("musicaInicio"));
            musica = Boolean.valueOf(propiedades.getProperty("musica"));
            sonido = Boolean.valueOf(propiedades.getProperty("sonido"));
            sonidoChat = Boolean.valueOf(propiedades.getProperty("sonidoChat"));
            silencio = Boolean.parseBoolean(propiedades.getProperty("silencio"));
            idioma = propiedades.getProperty("idioma");
            // jKey is optional, so older files without it still load and keep the empty default.
            if (propiedades.getProperty("jKey") != null) {
                jKey = propiedades.getProperty("jKey");
            }

        } catch (FaltaPropiedadException | FileNotFoundException e) {
            // Falta el fichero o alguna propiedad: usar valores por defecto.
            nombre = "";
            clave = "";
            nJug = 2;
            // The default here is false, unlike the true that the field starts with.
            nuevaPartida = false;
            musicaInicio = true;
            musica = true;
            sonido = true;
            sonidoChat = true;
            silencio = false;
            idioma = "es";
            jKey = "";
        } catch (Exception e) {

        }
    }

    /**
     * Saves every setting in the format that leerPropiedades expects; any error is swallowed, so a
     * failed save goes unreported.
     */
    public static void escribirPropiedades() {
        // The file keeps the password hash, so only its owner may read it.
        File config = new File(System.getProperty("user.home"), "cool.config");
        // Opening the stream creates or truncates the file, so it exists before the permission
        // calls below.
        try (FileOutputStream salida = new FileOutputStream(config)) {
            // First removes read permission for everyone, then grants it back to the owner alone.
            config.setReadable(false, false);
            config.setReadable(true, true);
            Properties propiedades = new Properties();
            propiedades.setProperty("usuario", nombre);
            propiedades.setProperty("clave", clave);
            propiedades.setProperty("nJugadores", nJug + "");
            propiedades.setProperty("nuevaPartida", nuevaPartida + "");
            propiedades.setProperty("musicaInicio", musicaInicio + "");
            propiedades.setProperty("musica", musica + "");
            propiedades.setProperty("sonido", sonido + "");
            propiedades.setProperty("sonidoChat", sonidoChat + "");
            propiedades.setProperty("silencio", silencio + "");
            propiedades.setProperty("idioma", idioma);
            propiedades.setProperty("jKey", jKey);
            // Written for reference only; leerPropiedades never reads the version key.
            propiedades.setProperty("version", "Continental v" + Conti.version);
            propiedades.store(salida, null);
        } catch (Exception e) {
        }
    }

    /**
     * Adds exactly 100 names, which the 10 by 10 image grid needs; adding or removing one shifts
     * every later mapping or breaks the i + 10 * j lookup.
     */
    private void addLista(ArrayList<String> lista) {
        lista.add("A01");
        lista.add("A02");
        lista.add("A03");
        lista.add("A04");
        lista.add("A05");
        lista.add("A06");

        lista.add("B01");
        lista.add("B02");
        lista.add("B03");
        lista.add("B04");
        lista.add("B05");

        lista.add("C01");
        lista.add("C02");
        lista.add("C03");
        lista.add("C04");
        lista.add("C05");

        lista.add("D01");
        lista.add("D02");
        lista.add("D03");
        lista.add("D04");
        lista.add("D05");

        lista.add("E01");
        lista.add("E02");
        lista.add("E03");
        lista.add("E04");
        lista.add("E05");

        lista.add("G01");
        lista.add("G02");
        lista.add("G03");
        lista.add("G04");
        lista.add("G05");

        lista.add("H01");
        lista.add("H02");
        lista.add("H03");
        lista.add("H04");
        lista.add("H05");

        lista.add("I01");
        lista.add("I02");
        lista.add("I03");
        lista.add("I04");
        lista.add("I05");

        lista.add("J01");
        lista.add("J02");
        lista.add("J03");
        lista.add("J04");
        lista.add("J05");

        lista.add("K01");
        lista.add("K02");
        lista.add("K03");
        lista.add("K04");

        lista.add("L01");
        lista.add("L02");
        lista.add("L03");
        lista.add("L04");
        lista.add("L05");

        lista.add("M01");
        lista.add("M02");
        lista.add("M03");
        lista.add("M04");
        lista.add("M05");

        lista.add("FA01");
        lista.add("FA02");
        lista.add("FA03");
        lista.add("FA04");
        lista.add("FA05");

        lista.add("FB01");
        lista.add("FB02");
        lista.add("FB03");
        lista.add("FB04");
        lista.add("FB05");

        lista.add("FC01");
        lista.add("FC02");
        lista.add("FC03");
        lista.add("FC04");
        lista.add("FC05");

        lista.add("FD01");
        lista.add("FD02");
        lista.add("FD03");
        lista.add("FD04");
        lista.add("FD05");

        lista.add("FE01");
        lista.add("FE02");
        lista.add("FE03");
        lista.add("FE04");
        lista.add("FE05");

        lista.add("FG01");
        lista.add("FG02");
        lista.add("FG03");
        lista.add("FG04");
        lista.add("FG05");

        lista.add("FH01");
        lista.add("FH02");
        lista.add("FH03");
        lista.add("FH04");
        lista.add("FH05");

        lista.add("FI01");
        lista.add("FI02");
        lista.add("FI03");
        lista.add("FI04");
        lista.add("FI05");
    }

    /**
     * The outer loop runs over i, so list position 10 * i + j holds name index i + 10 * j. For
     * example, position 1 (i = 0, j = 1) holds index 10, which is B05.
     */
    private void addAvatar(ArrayList<Avatar> lista) {
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 10; j++) {
                lista.add(new Avatar(avataresLista.get(i + 10 * j), Interfaz.avatares[i][j]));
            }
        }
    }

    /**
     * Returns true only when a HEAD request to the address answers exactly 200; any other status,
     * or any exception, gives false.
     */
    static boolean existeURL(String URLName) {
        try {
            // This switch is static, so it turns off redirect following for every
            // HttpURLConnection opened afterwards in this JVM.
            HttpURLConnection.setFollowRedirects(false);
            HttpURLConnection con
                    = (HttpURLConnection) new URL(URLName).openConnection();
            con.setRequestMethod("HEAD");
            // With redirects off, an address that answers with a 301 or 302 counts as missing.
            return (con.getResponseCode() == HttpURLConnection.HTTP_OK);
        } catch (Exception e) {
            return false;
        }
    }
}
