/*
 * Runs on its own thread and takes server messages one at a time from the shared queue
 * Conti.bufferEntrada, reads the first six characters as a command, and handles it in one long
 * if-else chain. Each branch updates static game state in Conti, Mesa, Bajadas, MiMano, Inicio and
 * PanelDatos, then writes chat text, plays sounds or repaints. Most fields are read by position,
 * and a digit character becomes a number by subtracting 48, so the two digits at k and k+1 give
 * (c[k]-48)*10 + (c[k+1]-48). The constructor resets the shared match state through
 * inicializarVariables before it starts the thread, and REINIC runs the same reset later. When the
 * queue is empty the loop sleeps in 50 ms steps and counts testigo down; once it runs out, it
 * queues a local mLGOFF and sends LOGOFF, and every way out of the loop ends in System.exit.
 */
import java.awt.Color;
import java.io.File;
import java.io.PrintStream;
import java.util.Date;
import java.util.NoSuchElementException;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.Timer;

/**
 * Hilo que procesa las órdenes recibidas del servidor y muestra lo que corresponde
 * en pantalla (mensajes en el chat, logos de fin de juego, bajadas, validaciones, etc.)
 *
 */
public final class HiloConti implements Runnable {

    /**
     * Each start call replaces this with a new Thread. Because it is volatile, any other thread
     * that reads the field sees the newest reference.
     */
    private volatile Thread hilo; //Hilo del que forma parte
    /**
     * Scratch card shared by the branches, and each branch sets it before reading it. TOMARP and
     * CONTRA first use the card they decoded, then overwrite carta with the new top of the pile
     * from positions 9 and 10.
     */
    private Carta carta; //Carta intermedia de algún tratamiento
    /**
     * posBaj is a column in Bajadas.bajadas[idBaj]. It comes from two message digits minus 45, so
     * the text "47" gives column 2. The validation loops in MEBAJO, VALIDA and NO_VAL scan columns
     * 0 to 44 of every row.
     */
    private int idBaj, posBaj; //Jugador de la bajada y posición de la carta en ella
    /**
     * In MOVER, idPrevio equal to Inicio.nJug means the card was not already in a meld. posPrevia
     * is only read and used when idPrevio differs from nJug.
     */
    private int idPrevio, posPrevia; //Jugador y posición previas de una carta movida
    /**
     * Multi-use integer: the index of the first space in a message, a digit read from the message
     * (INICIO, NO_VAL, JABAND), or the code of the card sent by SOLTAR in VALIDA.
     */
    private int aux; //Variable auxiliar
    /**
     * Player index taken from one message digit and used to index Conti.nombre and Mesa.nActual. A
     * digit at or beyond the array length throws, and the general handler at the end of run
     * catches it, which ends the loop.
     */
    private int auxId; //ID auxiliar
    /**
     * NOMBRE and DATOS overwrite this while parsing, cutting off the part already read, so after
     * those branches it no longer holds the full message.
     */
    private String entrada; //Contenido recibido del servidor
    /**
     * Compared with equals against six-character literals. This is why commands shorter than six
     * letters, such as "CHAT  ", "BAJAR " or "MOVER ", are padded with spaces.
     */
    private String comando; //Los 6 primeros caracteres de la entrada

    /**
     * After the PUNTOS parsing loop, temp keeps the last token that was not consumed, and that
     * branch prints it as the minutes the hand or match lasted.
     */
    private String temp,temp2; //Variables temporales

    /**
     * Set back to Inicio.nJug, one past the last player index, by inicializarVariables and DESCAR.
     * CONTRA sets it to the player who stole and adds two cards to that player's count.
     */
    static int idRobarContra; //Jugador que ha robado contra
    /**
     * Idle steps left. start sets it to testigoInicial and run subtracts one for every 50 ms wait
     * on an empty queue; it is not set back when a message arrives.
     */
    static int testigo; //Cuenta atrás de inactividad; al agotarse se envía LOGOFF
    /**
     * MEBAJO recounts it from zero each time by scanning every meld cell whose card has sinValidar
     * set. The count picks between the plural and singular forms of the notice.
     */
    static int nSinValidar; //Número de cartas bajadas sin validar
    // Entre 20 y 30 minutos, contados en esperas de 50 mls (20 por segundo)
    static final int testigoInicial = (20 + (int)(10*Math.random()))*60*20;

    /**
     * In SIGMNO's last branch, the first message with primeraVez set only clears it, and later
     * messages switch on enJuego and clear the meld flags. JREINC clears it when everyone is back
     * and sets it again when the match starts from game 0, round 0.
     */
    private static boolean primeraVez; //Para saber si es la primera vez al pintar mesa en el primer juego.
    /**
     * JREINC with player digit 9 sets it, and the JREINC that names this client's own id clears
     * it. While it is set, DESCAR, VALIDA, PUNTOS and JLENTO show no table messages, and PUNTOS
     * keeps the hand and melds as they are.
     */
    private static boolean iniciando; //Para saber si incorporarse durante el inicio de partida.
    /**
     * SUBIR sets it before the cards go back to a hand. NO_VAL reads it to decide whether to
     * announce the invalidation, and both NO_VAL and DESCAR clear it.
     */
    private static boolean anulandoBajada; //Si se está anulando una bajada
    /**
     * Only read inside the mNUEVP branch that sets it; it chooses between the private and public
     * announcement texts.
     */
    private static boolean privada; //Si la nueva partida anunciada es privada
    /**
     * INVTDO codes 9 and 8 set it. Until it is set, a guest (id 5) leaves the card counts
     * unchanged on BAJAR and BAJAR0 and gets none of the DESCAR, VALIDA and PUNTOS table messages.
     */
    static boolean invIniciado; //Si ya se ha iniciado la partida como invitado

    /**
     * LISTJG compares each incoming list with this text and only redraws when it changed. INVTDO
     * reuses it to fill the guest panel without waiting for a new list.
     */
    static String listaPrevia=""; //Para comparar con la lista nueva recibida

    /**
     * Para guardar todas las partidas existentes
     */
    static Set<Partida> partidas;

    /**
     * Cuánto se ha tardado en jugar el juego
     */
    static String tJuego;

    /**
     * Momento en que se inicia la partida
     */
    static long tInicioPartida;

    /**
     * Momento en que se inicia el juego
     */
    static long tInicioJuego;

    /**
     * Momento en que se inicia el turno
     */
    static long tInicioTurno;

    /**
     * Momento de la acción ANULAR
     */
    static long tInicioAnular;

    /**
     * Momento en que termina el turno
     */
    static long tFinTurno;

    /**
     * Cuándo se recibe la última recepción del servidor
     */
    static long tUltRecepcion;

    /**
     * Momento en que termina la partida
     */
    static long tFinalPartida;

    /**
     * Comienza la ejecución de nuestro hilo
     */
    HiloConti() {
        // Reset runs before start, so the new thread sees the cleared flags from its first
        // message. The same static reset also runs later when REINIC arrives.
        inicializarVariables();
        start();
    }

    /**
     * Inicializar las variables de la partida
     */
    static void inicializarVariables () {
        // Conti.juego of -1 is one of the conditions that lets SIGMNO take the game number from
        // the next message.
        Conti.id = 0;
        Conti.juego = -1;
        Conti.tocaSoltar = false;
        Conti.bajando=false;
        Conti.sinValidar=false;
        Conti.validacionEnviada=false;
        Conti.validando=false;
        Conti.anulando=false;
        Conti.hasPedidoRobarContra=false;
        Conti.cartaRobable=false;
        Conti.hiloDescartarseOn=false;
        Conti.enJuego=false;
        Conti.partidaIniciada=false;
        Conti.idAbandona=8;
        Conti.nInv=0;

        // Inicio.nJug serves as the "nobody stole" value because real player indices run from 0 to
        // nJug-1.
        idRobarContra=Inicio.nJug;

        primeraVez = true;
        iniciando = false;
        anulandoBajada = false;
        invIniciado = false;

        // All match timers restart at the moment of the reset. JREINC and INVTDO later move the
        // match and game start times into the past by the minutes the server sends.
        tInicioPartida = System.currentTimeMillis();
        tInicioJuego = System.currentTimeMillis();
        tInicioTurno = System.currentTimeMillis();
        tInicioAnular = System.currentTimeMillis();
        tFinTurno = System.currentTimeMillis();
        tUltRecepcion = System.currentTimeMillis();
        tFinalPartida = System.currentTimeMillis();

        //Borrar memoria:
        Inicio.datosCargados = false;
        Inicio.partidaId = -1;

        //Borrar datos de control:
        PanelDatos.primeraCarga = true;
        PanelDatos.partidaSeleccFinalizada = false;

    }

    /**
     * Comienza la ejecución de nuestro hilo y la cuenta del testigo
     */
    void start () {
        // A fresh Thread is built on each call. testigo is refilled before the thread starts, so
        // the first idle wait counts down from the full value.
        hilo = new Thread(this);
        testigo = testigoInicial;
        hilo.start();
    }

    /**
     * Ejecución del hilo: procesar las órdenes del servidor
     */
    @Override
    public void run() {

        // One try covers the whole loop. Any exception that escapes a branch ends message handling
        // for good, goes to the handlers below, and then the process exits.
        try {

            // VER_NO, mOTRAV, mYAESP, mPCERR and mLGOFF clear Cliente.conectado. The loop then
            // stops after the current branch and the method reaches System.exit(1000), unless that
            // branch already exited itself.
            while(Cliente.conectado)     {

                // Polls instead of blocking. Each empty check sleeps 50 ms, so a new message waits
                // about that long at most, and about 20 checks a second drive the testigo
                // countdown.
                while (Conti.bufferEntrada.isEmpty())        {
                    //Si no hay nada en la cola...

                    f.esperar(50); //Duerme 50 mls

                    // Once the countdown goes below zero, the queue is replaced by one local
                    // mLGOFF entry, so the next pass takes the mLGOFF branch; LOGOFF is sent to
                    // the server first. Without break the inner loop would also stop, because the
                    // queue is no longer empty.
                    if (--testigo<0) {//Si pasa mucho tiempo sin hacer nada...
                        Conti.bufferEntrada.clear(); //Vaciar buffer
                        Conti.bufferEntrada.add("mLGOFF"); //Cerrar por inactividad
                        f.enviar("LOGOFF");
                        break;
                    }
                }

                try {
                    // remove throws NoSuchElementException on an empty queue. The catch swallows
                    // it, so the chain below runs with entrada and comando still holding the
                    // previous message.
                    entrada = Conti.bufferEntrada.remove(); //Elimina el primero de la cola
                    comando = f.leerComando(entrada);  //Los 6 primeros caracteres
                }
                catch (NoSuchElementException nsee){;} //Cola vacía

                // The text after the six-character command is shown in parentheses with the error
                // message. The process then waits 30 seconds and exits with no further messages
                // handled.
                if (comando.equals("VER_NO")) { //Versión no homologada
                    Interfaz.audioInicio.stop();
                    Cliente.conectado = false; //Dejar de ejecutar el bucle principal
                    f.mostrar(" ");
                    f.mostrar(f.i18n("e2a") + " (" + entrada.substring(6) + ")","b");
                    f.mostrar(f.i18n("e2b"));
                    f.esperar(30000); //Poder leer el mensaje durante 30 segs.
                    System.exit(-193);
                } //Si versión no actualizada

                else if (comando.equals("PASSWD")) { //Respuesta del servidor con la contraseña
                    // Layout: positions 6-7 are OK, position 8 is a flag digit, the avatar runs
                    // from 9 up to the first space, and the rest is the premium expiry in seconds.
                    // Example: "PASSWDOK0- -1" gives no promo, avatar "-" and premiumHasta -1, so
                    // the waiting time is zero.
                    if (entrada.substring(6,8).equals("OK")) { //Si confirmación...
                        // The first space ends the avatar code, so the avatar cannot contain a
                        // space. Everything after that space has to be a whole integer for
                        // parseInt below.
                        aux=entrada.indexOf(' ');

                        //[8]: 1 promo, 2 promo2, 8 salida archivada
                        Inicio.promo = entrada.charAt(8)=='1';
                        // All three flags test the same character, so at most one of promo, promo2
                        // and archivarSalida is true after a login.
                        Inicio.promo2 = entrada.charAt(8)=='2';
                        Inicio.archivarSalida = entrada.charAt(8)=='8';

                        // Sends standard output to a file named after the user in the home
                        // directory. If the file cannot be created, the exception is ignored and
                        // output stays on the console.
                        if (Inicio.archivarSalida) { try {
                            //Copia de la salida estándar en un fichero
                            PrintStream out=new PrintStream(new File(System.getProperty("user.home")
                                + System.getProperty("file.separator")+"conti_"+Inicio.nombre+".txt"));
                            System.setOut(out);
                        } catch (Exception e) {
                        } }

                        Conti.claveValidada=true; //Poder usar el menú
                        Inicio.avatar=entrada.substring(9,aux);
                        // Inicio.F is true when the second character of the avatar code is F. If
                        // setting the button icon throws, the F line is skipped and the flag keeps
                        // its previous value.
                        if (!Inicio.avatar.equals("-")) {//Tiene avatar
                            Interfaz.miAvatar=Avatar.devImagen(Inicio.avatar);
                            try {
                                PanelDatos.botonAvatar.setIcon(new ImageIcon(Interfaz.miAvatar));
                                Inicio.F=(Inicio.avatar.charAt(1) == 'F'); //Femenino
                            } catch (Exception e) {
                            }
                        }
                        else { //Elegir su avatar
                            Interfaz.miAvatar=Interfaz.noAvatar;

                            // The first avatar window opens here. The loop after it opens a new
                            // one for as long as Inicio.avatar is still "-", so the rest of this
                            // branch waits until an avatar has been stored.
                            PanelDatos.ventanaAvatar=new VentanaAvatar(new JFrame());

                            //Si se cierra la ventana sin elegir se reabre hasta que haya avatar:
                            while (Inicio.avatar.equals("-")) PanelDatos.ventanaAvatar=new VentanaAvatar(new JFrame());
                        }

                        // The timer is only created after a successful login. Later branches reach
                        // it through Conti.temporizador to set reiniciar or to stop it, wrapped in
                        // catches in case it is still null.
                        Conti.temporizador=new HiloTemporizador();

                        // The text after the first space must parse as an int. Otherwise parseInt
                        // throws NumberFormatException, which the general handler catches, ending
                        // the loop.
                        Inicio.premiumHasta=Integer.parseInt(entrada.substring(aux+1));
                        // A value greater than the current Unix time in seconds means premium is
                        // active. Any other positive value means it has expired, and zero or
                        // negative values select one of the waiting cases below.
                        if (Inicio.premiumHasta > System.currentTimeMillis()/1000 ) Inicio.premium=true;
                        else { //Sin premium: tiempo de espera antes de poder jugar

                            // Expired premium waits 25 to 34 seconds, -1 waits nothing, -2 waits
                            // 30 to 49 and -3 waits 50 to 69. Zero or any other negative value
                            // leaves cuentaInicial as it was.
                            if (Inicio.premiumHasta > 0) Inicio.cuentaInicial = 25+(int)(10*Math.random());
                            else if (Inicio.premiumHasta == -1) Inicio.cuentaInicial = 0; //Sin espera
                            else if (Inicio.premiumHasta == -2) Inicio.cuentaInicial = 30+(int)(20*Math.random());
                            else if (Inicio.premiumHasta == -3) Inicio.cuentaInicial = 50+(int)(20*Math.random());

                            Inicio.premium=false;

                            // Non-premium users start on the list of existing matches: "new match"
                            // is cleared and "join" is selected, with the list recoloured to
                            // match.
                            Inicio.nuevaPartida=false; //Para mostrar las partidas existentes
                            Inicio.mostrarMano = false;
                            Inicio.mostrarRonda = false;

                            PanelDatos.nueva.setSelected(false);
                            PanelDatos.unirse.setSelected(true);

                            PanelDatos.editor.getTextField().setBackground(Interfaz.CLARO);
                            PanelDatos.listaPartidas.setBackground(Color.WHITE);
                            PanelDatos.listaPartidas.setForeground(Interfaz.OSCURO);

                            // The countdown shows minutes and seconds. With cuenta 65, 65/60 is 1
                            // and 65%60 is 5, which is below 10, so a zero is padded and "1:05" is
                            // shown, while 75 shows "1:15". A Swing Timer then fires
                            // PanelDatos.Contador every 1000 ms.
                            if (!Inicio.promo && !Inicio.promo2){
                                PanelDatos.cuenta=Inicio.cuentaInicial; //Avisar de cuándo estará disponible
                                PanelDatos.boton.setForeground(Color.RED);
                                if (PanelDatos.cuenta%60 < 10) PanelDatos.boton.setText(f.i18n("iEspera")+" "+PanelDatos.cuenta/60+":0"+PanelDatos.cuenta%60);
                                else PanelDatos.boton.setText(f.i18n("iEspera")+" "+PanelDatos.cuenta/60+":"+PanelDatos.cuenta%60);
                                PanelDatos.objTimer = new Timer(1000, new PanelDatos.Contador());
                                PanelDatos.objTimer.start();
                            }
                        }
                    }//Lógica de PASSWD OK
                    else { //NO OK: Password y/o usuario incorrecto...
                        // Rejected login: the welcome line is picked by Inicio.F, the name and key
                        // are cleared, and claveValidada is set so the menu unlocks and the user
                        // can try again.
                        if (Inicio.F) f.mostrar(f.i18n("iBienvenidaVers") + " " + Conti.version);
                        else f.mostrar(f.i18n("iBienvenidoVers") + " " + Conti.version);
                        f.mostrar(f.i18n("iIntroUPoNuevo"),"b");
                        Inicio.nombre = Inicio.clave = ""; //Eliminar anteriores
                        Conti.claveValidada=true; //Desbloquear
                    }
                }//Login en servidor

                else if (comando.equals("P_LIST")) { //Lista de partidas, recibir las partidas y mostrarlas
                    // Lists that arrive after the start window has been hidden are ignored,
                    // because by then the user is already at a table.
                    if (Conti.ventanaInicio.isVisible()) { //Si aún no se ha entrado en partida

                        partidas = Partida.recuperar(entrada.substring(6));

                        PanelDatos.partidasCargadas = false;

                        PanelDatos.cargarPartidas(partidas);

                        // Waits in 50 ms steps until PanelDatos sets partidasCargadas. No later
                        // queued message is handled until the list has been shown.
                        while (!PanelDatos.partidasCargadas) { //Esperar a que se carguen las partidas
                            f.esperar(50);
                        }

                    } //Si aún no se ha entrado
                }//Lista de partidas

                else if (comando.equals("LISTJG")) { //Lista de jugadores conectados

                    temp = entrada.substring(6); //Lista enviada desde el servidor
                    // Repaints only when the text changed, so a list the server sends again
                    // unchanged costs a single string comparison.
                    if (!listaPrevia.equals(temp)) { //La lista enviada ha cambiado
                        listaPrevia = temp; //Nueva lista guardada para futuras comprobaciones

                        PanelChat.mostrarLista (listaPrevia);

                        // Guests also see the list in PanelInv. Errors there are ignored so they
                        // cannot end the loop through the outer handler.
                        if (Conti.id==5) { try { //Si invitado
                            PanelInv.mostrarLista (listaPrevia);
                        } catch (Exception e) {} }
                    }
                }//LISTJG:Lista de jugadores conectados

                else if (comando.equals("CHATIN")) { //Mensaje entrante en el chat de inicio
                    // The sender is everything before the first space and the text is everything
                    // after it. For "CHATINu1 hola que tal", aux is 2, the sender is "u1" and the
                    // message is "hola que tal".
                    temp = entrada.substring(6); //temp= Nombre + espacio + mensaje

                    aux = temp.indexOf(' '); //Primer espacio encontrado
                    // Own messages use colorMensaje and only the notice sound. Messages from
                    // others use colorChat and go to the guest panel too when this client is a
                    // guest (id 5).
                    if (temp.substring(0,aux).equals(Inicio.nombre)) { //Mensaje propio
                        f.mostrarInicio(temp.substring(0,aux)+" "+f.i18n("mDice")+" "+(Inicio.hora.format(new Date()))+": "+temp.substring(aux+1),"",Interfaz.colorMensaje);
                        if(Conti.id==5) PanelInv.mostrar(temp.substring(0,aux)+" "+f.i18n("mDice")+" "+(Inicio.hora.format(new Date()))+": "+temp.substring(aux+1),"",Interfaz.colorMensaje);
                        if(Inicio.sonido) f.audioAviso();
                    }
                    else {
                        f.mostrarInicio(temp.substring(0,aux)+" "+f.i18n("mDice")+" "+(Inicio.hora.format(new Date()))+": "+temp.substring(aux+1),"",Interfaz.colorChat);
                        if(Conti.id==5) PanelInv.mostrar(temp.substring(0,aux)+" "+f.i18n("mDice")+" "+(Inicio.hora.format(new Date()))+": "+temp.substring(aux+1),"",Interfaz.colorChat);
                        // Sound for others' messages only plays when the start window is visible
                        // and its opening messages are done, or when the guest panel is showing.
                        // Windows that are still null are caught without ending the loop.
                        try { if ((Conti.ventanaInicio.isVisible() && Inicio.mensajesYa) || Interfaz.panelInv.isVisible()) {
                            if (Inicio.sonidoChat) f.audioChat();
                            else if (Inicio.sonido) f.audioAviso();
                        } } catch (NullPointerException npe) { /* Ventanas no construidas */ }
                    }
                }//CHATIN
                else if (comando.equals("CHAT  ")) {  //Chat en partida (comando de 6 caracteres)
                    // Table chat is handled only once the start window is hidden, so messages sent
                    // while it is showing are dropped here.
                    if (!Conti.ventanaInicio.isVisible()) {
                        //Mostrar mensaje entrante
                        temp = entrada.substring(6);
                        aux = temp.indexOf(' '); //Primer espacio encontrado

                        if (temp.substring(0,aux).equals(Inicio.nombre)) { //Mensaje propio
                            f.mostrar(temp.substring(0,aux)+" "+f.i18n("mDice")+" "+(Inicio.hora.format(new Date()))+": "+temp.substring(aux+1),"",Interfaz.colorMensaje);
                            if(Inicio.sonido) f.audioAviso();
                        }
                        else {
                            f.mostrar(temp.substring(0,aux)+" "+f.i18n("mDice")+" "+(Inicio.hora.format(new Date()))+": "+temp.substring(aux+1),"",Interfaz.colorChat);

                            if(Inicio.sonidoChat) f.audioChat();
                            else if(Inicio.sonido) f.audioAviso();
                        }
                    } //Si no está visible la ventana de inicio
                }//Mensaje entrante a chat mientras se está jugando

                else if (comando.equals("REPART")) { //Reparto de cartas desde el servidor
                    // The card is decoded before waiting for any hand sort to finish, and it is
                    // inserted only once Menu.ordenando goes false.
                    carta=Carta.deCode(f.leerCodigo(entrada));

                    while (Menu.ordenando) f.esperar(10); //Esperar si se está ordenando
                    MiMano.miMano.insertarIni(carta); //Incorporar carta a mi mano
                    if (Inicio.sonido) f.audioAviso();

                    // One REPART adds one card to every seat's count in Mesa.nActual, while only
                    // this client's hand gets an actual card.
                    for (int i=0; i<Inicio.nJug; i++) Mesa.nActual[i]++;
                    Interfaz.repintarMano();
                    Interfaz.repintarMesaNombres();
                }//Comando: REPART

                else if (comando.equals("TOMARM")) { //Un jugador coge carta del Mazo
                    if (Inicio.sonido) f.audioTomar();

                    // The taker's id is the digit at position 8, so '3' (51) minus 48 gives 3.
                    // Only the taker decodes and sees the drawn card; other clients just report
                    // that a card was taken.
                    auxId = entrada.charAt(8) - 48; //ID jugador
                    if (Conti.id == auxId) {
                        Conti.tocaSoltar=true;
                        carta=Carta.deCode(f.leerCodigo(entrada)); //Nueva carta
                        MiMano.miMano.insertarIni(carta);
                        Mensajes.mostrar(">>> "+f.i18n("mCogidoMazo")+": \""+carta.toString()+"\".");
                        Interfaz.repintarMano();
                        tInicioTurno = System.currentTimeMillis();
                    }
                    else Mensajes.mostrar(">>> "+Conti.nombre[auxId]+" "+f.i18n("mCogioMazo")+".","",Interfaz.colorMensaje);
                    // A draw from the deck leaves the top pile card open to being stolen
                    // (cartaRobable). TOMARP does not touch that flag and sets pisada instead.
                    Conti.cartaRobable = true;
                    Mesa.nActual[auxId]++;
                    Interfaz.repintarMesaNombres();
                }//Comando: TOMARM

                else if (comando.equals("TOMARP")) { //Un jugador coge carta del Pozo
                    if (Inicio.sonido) f.audioTomar();
                    carta=Carta.deCode(f.leerCodigo(entrada));

                    // Every client decodes the taken pile card so that it can name it in the
                    // message. Only the taker inserts it and switches to the discard step with
                    // tocaSoltar.
                    auxId = entrada.charAt(8) - 48; //ID jugador
                    if (Conti.id == auxId) {
                        Conti.tocaSoltar=true;
                        MiMano.miMano.insertarIni(carta);
                        Mensajes.mostrar(">>> "+f.i18n("mCogidoPozo")+": \""+carta.toString()+"\".");
                        Interfaz.repintarMano();
                    }
                    else Mensajes.mostrar(">>> "+Conti.nombre[auxId]+" "+f.i18n("mCogioPozo")+": \""+carta.toString()+"\".","",Interfaz.colorMensaje);
                    Mesa.nActual[auxId]++;

                    Conti.pisada=true; //Hubo pisada
                    // Positions 9-10 hold the code of the card now on top of the pile, so '1' and
                    // '7' give 17. It replaces Mesa.primera after the taken card has already been
                    // reported.
                    carta=Carta.deCode( ((entrada.charAt(9)-48)*10) + (entrada.charAt(10)-48) ); //Nueva carta del pozo
                    Mesa.primera=carta;
                    Interfaz.repintarMesaPozo();
                    Interfaz.repintarMesaNombres();
                }//Comando: TOMARP

                else if (comando.equals("DESCAR")) { //Descartarse de una carta
                    // Layout: [8] is the player who discarded, [9..10] the round, [11+2i..12+2i]
                    // the card count of player i, and the discarded card is read through
                    // leerCodigo.
                    tFinTurno = System.currentTimeMillis(); //Momento en que termina el turno
                    // The turn moves to the next seat and wraps: with 4 players, a discard by
                    // player 3 gives 4, which becomes 0. It only moves while in play, while
                    // joining, or for a guest.
                    if (Conti.enJuego || iniciando || Conti.id==5) {
                    Mesa.turnoActual = entrada.charAt(8) - 48 + 1; //Turno del siguiente jugador

                    if(Mesa.turnoActual == Inicio.nJug) Mesa.turnoActual=0;
                    }

                    Conti.pisada = false;
                    Conti.cartaRobable = false;
                    Conti.hasPedidoRobarContra=false;
                    Conti.tocaSoltar=false;
                    Conti.hiloDescartarseOn=false;
                    Conti.anulando=false; //Para permitir validar de nuevo
                    anulandoBajada=false;
                    idRobarContra=Inicio.nJug;
                    // Counts are rewritten from the message rather than adjusted here. With 4
                    // players they are read from positions 11 to 18, and any count of 0 means
                    // someone has closed, so enJuego goes false.
                    for (int i=0; i<Inicio.nJug; i++) {
                        Mesa.nActual[i] = (entrada.charAt(11+2*i)-48)*10 + (entrada.charAt(12+2*i)-48);
                        if (Mesa.nActual[i]==0) Conti.enJuego=false; //Alguien ha cerrado
                    }

                    // Carta descartada:
                    carta = Carta.deCode(f.leerCodigo(entrada));
                    Mesa.primera=carta;

                    // [8] jugador, [9..10] ronda
                    auxId = entrada.charAt(8) - 48;
                    // Round 0 marks the first card of a game. It is stored as round 1 and brings
                    // the new-hand banner instead of a discard notice.
                    Mesa.rondaActual=((entrada.charAt(9)-48)*10) + (entrada.charAt(10)-48);
                    if (Mesa.rondaActual==0) { //Primera carta del juego
                        Mesa.rondaActual=1;
                        // Table messages only appear when every seat is active, this client is not
                        // joining, and it is not a guest that has not started yet. The same check
                        // guards the two discard branches below.
                        if ((Conti.id!=5 || invIniciado) && !iniciando && Conti.nAct==Inicio.nJug) {
                            Mensajes.mostrar(" ");
                            Mensajes.mostrar("==========================================================");
                            Mensajes.mostrar(" ");
                            Mensajes.mostrar_(f.i18n("mNuevaMano")+": ","b");
                            Mensajes.mostrar(f.i18n(Conti.juegosL[Conti.juego])+".");
                            Mensajes.mostrar(">>> "+f.i18n("mPrimera")+": \""+carta.toString()+"\".","",Interfaz.colorMensaje);
                            Mensajes.mostrar(" ");
                            if (Inicio.sonido) f.audioAviso();
                        }
                    }
                    else if(Conti.id==auxId) { //Es mi descarte
                        if ((Conti.id!=5 || invIniciado) && !iniciando && Conti.nAct==Inicio.nJug) {
                            Mensajes.mostrar_("<<< "+f.i18n("mDescartado")+": \""+carta.toString()+"\". ");
                            Mensajes.mostrar(f.i18n("mFinTurno")+".","b");
                            Mensajes.mostrar(" ");
                            // No sound plays when the hand is empty, because then this discard was
                            // the closing one.
                            if (Inicio.sonido && !MiMano.miMano.esVacio()) f.audioAviso(); //Si cierro no
                        }
                    }
                    else { //Carta descartada por otro jugador
                        if ((Conti.id!=5 || invIniciado) && !iniciando && Conti.nAct==Inicio.nJug) {
                            Mensajes.mostrar("<<< "+Conti.nombre[auxId]+" "+f.i18n("mSeDescarta")+": \""+carta.toString()+"\".","",Interfaz.colorMensaje);
                            Mensajes.mostrar(" ");
                            if (Inicio.sonido && Mesa.nActual[auxId] > 0) f.audioAviso(); //Si cierra no
                        }
                    }

                    // When the new turn is this client's, tocaSoltar is cleared so that a draw
                    // must come first, and Bajadas.idPrevio goes back to -1, as VALIDA and NO_VAL
                    // also do.
                    if (Conti.id==Mesa.turnoActual) { //Me toca coger una carta
                        Conti.tocaSoltar=false;
                        Bajadas.idPrevio = -1;
                        if (Conti.enJuego && Conti.nAct==Inicio.nJug) {
                            Mensajes.mostrar_(f.i18n("mTuTurno")+". ","b");
                            Mensajes.mostrar(f.i18n("mCogeCarta")+".");
                            if (Inicio.sonido) f.audioTeToca();
                        }
                    }

                    if (Conti.ventana.isVisible()) Interfaz.repintarMesa(); //Actualizar el turno de juego
                    // idAbandona is set to 5 only while all seats are active; JABAND and JLENTO
                    // store other values in it.
                    if (Conti.nAct==Inicio.nJug) Conti.idAbandona=5;

                }//Comando: DESCAR

                else if (comando.equals("BAJAR ")) { //Bajada de un jugador
                    // Layout: [6] is the player laying down, [7] the owner of the meld row, then
                    // four digits per card, two for the code and two for the position plus 45. For
                    // example "1247" puts card 12 at column 2, because 47-45 is 2.
                    auxId = entrada.charAt(6) - 48;
                    idBaj = entrada.charAt(7) - 48; //Bajada de id
                    temp = entrada.substring(8); //4 caracteres por carta: código y posición

                    // Cards are placed one at a time, each with a sound, a repaint and a 100 ms
                    // pause. A guest that has not started yet neither pauses nor lowers the
                    // counts.
                    for(int i=0; i<(temp.length() / 4); i++) {

                        if (Inicio.sonido) f.audioAviso();
                        carta = Carta.deCode(((temp.charAt(4*i)-48)*10) + (temp.charAt(4*i+1)-48));

                        posBaj = ((temp.charAt(4*i+2)-48)*10) + (temp.charAt(4*i+3)-48) - 45;
                        Bajadas.bajadas[idBaj][posBaj] = carta;
                        Bajadas.bajadas[idBaj][posBaj].sinValidar = true;

                        if (Conti.id != 5 || invIniciado) Mesa.nActual[auxId]--; //Descuento de la carta bajada

                        Interfaz.repintarBajadas();
                        Interfaz.repintarMesaNombres();
                        if (Conti.id != 5 || invIniciado) f.esperar(100);
                    }

                    // Only the player who laid down sees the V mark. bajando stays true until
                    // VALIDA, NO_VAL or SUBIR clears it.
                    if(Conti.id==auxId) {//El que bajó
                        Mesa.validarVisible = true; //Mostrar la V de Valida
                        Interfaz.repintarMesa();
                    }

                    Conti.bajando = true;
                }//Bajada de un jugador

                else if (comando.equals("BAJAR0")) { //Bajada sin sonido ni espera en la propia bajada
                    // Same layout as BAJAR. Cards placed in this client's own row skip the
                    // per-card sound and pause and are repainted once after the loop, while cards
                    // in other rows still get both.
                    auxId = entrada.charAt(6) - 48;
                    idBaj = entrada.charAt(7) - 48; //Bajada de id
                    temp = entrada.substring(8); //4 caracteres por carta: código y posición

                    for (int i=0; i<(temp.length() / 4); i++) {
                      carta = Carta.deCode(((temp.charAt(4*i)-48)*10) + (temp.charAt(4*i+1)-48));
                      posBaj = ((temp.charAt(4*i+2)-48)*10) + (temp.charAt(4*i+3)-48) - 45;
                      Bajadas.bajadas[idBaj][posBaj] = carta;
                      Bajadas.bajadas[idBaj][posBaj].sinValidar=true;
                      if (Conti.id!=5 || invIniciado) Mesa.nActual[auxId]--;
                      if(idBaj != Conti.id) {
                          if (Inicio.sonido) f.audioAviso();
                          Interfaz.repintarBajadas();
                          Interfaz.repintarMesaNombres();
                          f.esperar(100);
                      }
                    }

                    if (Conti.id==idBaj) {
                        if (Inicio.sonido) f.audioAviso();
                        Interfaz.repintarBajadas();
                        Interfaz.repintarMesaNombres();
                    }

                    if(Conti.id==auxId) {//El que bajó
                        Mesa.validarVisible = true; //Mostrar la V de Valida
                        Interfaz.repintarMesa();
                    }

                    Conti.bajando = true;
                }//Bajada

                else if (comando.equals("MOVER ")) { //Una carta es colocada o movida en las bajadas

                    if (Inicio.sonido) f.audioAviso();

                    carta=Carta.deCode(f.leerCodigo(entrada));

                    /* [8] jugador, [9] bajada nueva, [10..11] posición nueva,
                       [12] bajada previa, [13..14] posición previa */

                    auxId = entrada.charAt(8) - 48;
                    idBaj = entrada.charAt(9) - 48;
                    // The new cell is written before the old one is cleared. With idPrevio equal
                    // to nJug, [13..14] are not read at all.
                    posBaj = ((entrada.charAt(10)-48)*10) + (entrada.charAt(11)-48) - 45;
                    Bajadas.bajadas[idBaj][posBaj] = carta;
                    idPrevio = entrada.charAt(12)-48;
                    // A card that was already in a meld gets flagged unvalidated again, and
                    // bajando is set so that a new validation round is needed.
                    if (idPrevio!=Inicio.nJug) { //Movimiento de una carta ya bajada
                        posPrevia = ((entrada.charAt(13)-48)*10) + (entrada.charAt(14)-48) - 45;
                        // The fixed flag moves with the card: when the old cell was fixed, the new
                        // cell becomes fixed and the old one is released.
                        if (Bajadas.fijas[idPrevio][posPrevia]) { //Movió una fija
                            Bajadas.fijas[idBaj][posBaj] = true;
                            Bajadas.fijas[idPrevio][posPrevia] = false;
                        }
                        Bajadas.bajadas[idPrevio][posPrevia] = null;
                        if(Bajadas.bajadas[idBaj][posBaj]!=null) Bajadas.bajadas[idBaj][posBaj].sinValidar=true;
                        Conti.bajando = true;
                        if(Conti.id==auxId) {
                            Mesa.validarVisible = true; //Mostrar la V de Valida
                            Interfaz.repintarMesa();
                        }
                    }
                    else {
                        // A card that comes from outside the melds is marked fixed at once and is
                        // not flagged unvalidated in this branch.
                        Bajadas.fijas[idBaj][posBaj] = true;
                    }
                    Interfaz.repintarBajadas();

                }//MOVER

                else if (comando.equals("MEBAJO")) { //Un jugador pide validar su bajada
                    // Only clients other than the one laying down get the notice and the right to
                    // validate. The sender sees its V mark hidden.
                    auxId = entrada.charAt(6) - 48;

                    if (Inicio.sonido && Conti.id<4) f.audioValida();

                    if (Conti.id!=auxId) { //Aviso a los otros
                        idBaj = entrada.charAt(6) - 48;
                        // Counts unvalidated cards over nJug rows and 45 columns. An empty cell
                        // throws NullPointerException on .sinValidar, which is caught and skipped.
                        // For example, a laydown of three cards plus one moved card gives 4.
                        nSinValidar=0;

                        for (int i=0; i<Inicio.nJug; i++) {
                            for (int j=0; j<45; j++) {
                                try{if (Bajadas.bajadas[i][j].sinValidar) nSinValidar++;}catch(NullPointerException npe){} //Posición vacía
                            }
                        }

                        if (Conti.id<4) Mensajes.mostrar_("**** "+f.i18n("mValida")+" "+f.i18n("pDe")+" "+Conti.nombre[idBaj],"b");
                        else Mensajes.mostrar_("**** "+f.i18n("mValidandose")+" "+Conti.nombre[idBaj],"b");

                        // When the player whose turn it is has not laid down before, the required
                        // contract Conti.juegos[Conti.juego] is shown in red. Otherwise the notice
                        // gives the number of cards, with a singular form for one.
                        if (!Bajadas.bajado[Mesa.turnoActual]) {
                            Mensajes.mostrar_(" ("+f.i18n("mToca")+" "+f.i18n(Conti.juegos[Conti.juego])+")", "b", Color.RED);
                            Mensajes.mostrar(".");
                        }
                        else if (nSinValidar>1) Mensajes.mostrar(" ("+nSinValidar+" "+f.i18n("mCartas")+").");
                        else Mensajes.mostrar(" ("+f.i18n("mUnaCarta")+").");

                        // validando lets this client accept or reject, and validacionEnviada is
                        // cleared so it can send a fresh answer for this laydown.
                        Conti.validando=true;
                        Mesa.validarVisible=true; //Se puede validar o anular
                        Conti.validacionEnviada=false;
                    }
                    else Mesa.validarVisible=false; //Yo no puedo validar
                    Interfaz.repintarMesa();
                    // A pending steal that was asked for is reported as stopped, unless the pile
                    // card has already been taken (pisada).
                    if (Conti.hasPedidoRobarContra && !Conti.pisada) Mensajes.mostrar("### \""+f.i18n("mRobarContra")+"\" "+f.i18n("mDetenido")+".");
                }//Bajada pendiente de validar

                else if (comando.equals("VALIDA")) { //Bajada validada
                    // Validation closes the laydown round for every client, so each in-progress
                    // flag is cleared before anything is shown.
                    Conti.bajando = false;
                    Conti.sinValidar = false;
                    Conti.validacionEnviada = false;
                    Conti.validando = false;

                    idBaj = entrada.charAt(6) - 48;

                    if((Conti.id!=5 || invIniciado) && (!iniciando && Conti.nAct==Inicio.nJug)) {

                        Mensajes.mostrar("**** "+f.i18n("mValidada")+".","b",Interfaz.colorMensaje);

                        // A sound plays only when the laying player still holds more than one
                        // card. Music takes priority over the turn and notice sounds.
                        if (Mesa.nActual[idBaj]>1) {
                            if (Inicio.musica)
                                f.audioBajadaValida();
                            else if (Inicio.sonido && Conti.id == idBaj)
                                f.audioTeToca();
                            else if (Inicio.sonido)
                                f.audioAviso();
                        }
                    }

                    Mesa.validarVisible = false; //Quitar la letra V
                    Interfaz.repintarMesa();
                    // bajado marks that this player has laid down. MEBAJO reads it for the player
                    // in turn to decide whether to show the required contract.
                    Bajadas.bajado[idBaj] = true;
                    if (Conti.id==idBaj) {
                        // With one card left, after a one-second pause, if the selected index is
                        // still 0 that card is played automatically. It becomes the pile top and
                        // is sent as SOLTAR plus its code; otherwise the user is asked to discard.
                        if(MiMano.miMano.nCartas == 1) {
                            f.esperar(1000);
                            if (MiMano.indice==0 && MiMano.miMano.nCartas == 1) { //Soltar la última carta
                                Mesa.primera = MiMano.miMano.extraer(0);
                                aux = Carta.code(Mesa.primera);
                                f.enviarSiJug("SOLTAR"+aux);
                                Interfaz.repintarMano();
                            }
                            else {
                                if (MiMano.miMano.nCartas == 1) {
                                    Mensajes.mostrar_(f.i18n("mContinua")+". ","b");
                                    Mensajes.mostrar(f.i18n("mTeTocaSoltar")+".");
                                }
                            }
                         } else if (Conti.id==idBaj && MiMano.miMano.nCartas != 0) {
                             // Reached with any other card count except zero, where an empty hand
                             // means the player has already closed.
                             Mensajes.mostrar_(f.i18n("mContinua")+". ","b");
                             Mensajes.mostrar(f.i18n("mTeTocaSoltar")+".");
                        }
                    }

                    //Dejar bajadas ya validadas:
                    for (int i=0; i<Inicio.nJug; i++) {
                        // After validation, every occupied cell becomes fixed and validated and
                        // every empty cell unfixed. MOVER's handling of the fixed flag then starts
                        // again from the table as it now stands.
                        for (int j=0; j<45; j++) {
                            if (Bajadas.bajadas[i][j]!=null) {
                                Bajadas.bajadas[i][j].sinValidar=false;
                                Bajadas.fijas[i][j]=true;
                            }
                            else Bajadas.fijas[i][j]=false;
                        }
                    }
                    // Drops any card selection and the previous-position marker, so a drag that
                    // was started cannot finish against the table as it was before.
                    Bajadas.seleccionada=false;
                    Bajadas.idPrevio=-1;
                    Interfaz.repintarBajadas();
                    Interfaz.repintarMesa();
                }//Validación desde servidor

                else if (comando.equals("NO_VAL")) { //Bajada invalidada
                    // [6] is the player whose laydown was rejected and [7] the player who rejected
                    // it. The rejection time is stored in tInicioAnular.
                    tInicioAnular = System.currentTimeMillis(); //Momento en que se anula una validación

                    auxId = entrada.charAt(6) - 48; //Id del jugador de la bajada
                    aux = entrada.charAt(7) - 48; //Id del jugador que invalida
                    // Messages only appear when anulandoBajada was set by a SUBIR before this
                    // message and every seat is active, so a NO_VAL arriving alone just resets the
                    // flags.
                    if (Conti.nAct==Inicio.nJug && anulandoBajada) {
                        if (Conti.id!=aux) Mensajes.mostrar("**** "+f.i18n("mInvalidada")+" "+Conti.nombre[aux].toUpperCase()+".");
                        else Mensajes.mostrar("**** "+f.i18n("mHasInvalidado")+".");
                        Conti.anulando = true;
                        if (Inicio.musica) f.audioSubete();
                        else if (Inicio.sonido && Conti.id == auxId) f.audioTeToca(); //Mía
                        if(Conti.id==auxId) {
                            Mensajes.mostrar_(f.i18n("mContinua")+". ","b");
                            Mensajes.mostrar(f.i18n("mTeTocaSoltar")+".");
                        }
                    }

                    //Dejar bajadas como fijas:
                    for (int i=0; i<Inicio.nJug; i++) {
                        // Same fixing pass as in VALIDA: the cards left on the table become fixed
                        // and validated, and empty cells unfixed.
                        for (int j=0; j<45; j++) {
                            if (Bajadas.bajadas[i][j]!=null) {
                                Bajadas.bajadas[i][j].sinValidar=false;
                                Bajadas.fijas[i][j]=true;
                            }
                            else Bajadas.fijas[i][j]=false;
                        }
                    }
                    // Every laydown flag goes back to its idle value and anulandoBajada is
                    // cleared, so the next SUBIR and NO_VAL pair starts fresh.
                    Conti.bajando=false;
                    Conti.sinValidar = false;
                    Conti.validacionEnviada = false;
                    Conti.validando = false;
                    Mesa.validarVisible = false;
                    Bajadas.seleccionada = false;
                    Bajadas.idPrevio = -1;
                    anulandoBajada = false;
                    Interfaz.repintarBajadas();
                    Interfaz.repintarMesa();

                }//Invalidación

                else if (comando.equals("SUBIR ")) { //Devolver a la mano las cartas de una bajada anulada

                    // Layout: [6] is the player taking the cards back, [7] the row, then four
                    // digits per card as in BAJAR. Setting anulandoBajada here is what lets the
                    // following NO_VAL announce the rejection.
                    anulandoBajada=true;

                    Conti.bajando = false;
                    Conti.sinValidar = false;
                    Conti.validacionEnviada = false;
                    Conti.validando = false;
                    Mesa.validarVisible = false;
                    auxId = entrada.charAt(6) - 48; //Id de jugador que recoge
                    idBaj = entrada.charAt(7) - 48;
                    temp = entrada.substring(8); //4 caracteres por carta: código y posición
                    while (Menu.ordenando) f.esperar(10); //Esperar si se está ordenando

                    for(int i=0; i<(temp.length() / 4); i++) {
                        if (Inicio.sonido) f.audioTomar();
                        carta = Carta.deCode(((temp.charAt(4*i)-48)*10) + (temp.charAt(4*i+1)-48));
                        posBaj = ((temp.charAt(4*i+2)-48)*10) + (temp.charAt(4*i+3)-48) - 45;
                        // Only the collecting client moves the card into its hand. It reads the
                        // card from the cell before the next step clears that cell.
                        if(Conti.id==auxId) MiMano.miMano.insertarIni(Bajadas.bajadas[idBaj][posBaj]);

                        Bajadas.bajadas[idBaj][posBaj] = null;

                        // Each card taken back adds one to the collector's count on every client,
                        // undoing the decrement made by BAJAR.
                        Mesa.nActual[auxId]++;

                        Interfaz.repintarBajadas();
                        Interfaz.repintarMano();
                        Interfaz.repintarMesa();

                    }
                }//Un jugador recoge una bajada


                else if (comando.equals("PIDERC")) { //Algún jugador ha pedido Robar Contra
                    idBaj = entrada.charAt(6) - 48;

                    // The requester's own client records hasPedidoRobarContra, which MEBAJO uses
                    // to report a stopped steal. Others see the request in colorMensaje.
                    if (idBaj==Conti.id) {
                        Conti.hasPedidoRobarContra=true;
                        Mensajes.mostrar("### "+f.i18n("mHasSolicitado")+" "+f.i18n("mRobarContra").toUpperCase()+".");
                    }
                    else Mensajes.mostrar("### "+Conti.nombre[idBaj]+" "+f.i18n("mHaSolicitado")+" "+f.i18n("mRobarContra").toUpperCase()+".","",Interfaz.colorMensaje);
                    if (Inicio.sonido) f.audioContra();
                }

                else if (comando.equals("CONTRA")) { //ROBAR CONTRA
                    // Layout: [8] is the stealer, [9..10] the new pile top, and the penalty card
                    // is read through leerCodigo. The stealer's count grows by two: the pile card
                    // plus the penalty.
                    Conti.pisada=true;
                    idRobarContra=entrada.charAt(8)-48; //Jugador que roba contra

                    Mesa.nActual[idRobarContra]=Mesa.nActual[idRobarContra]+2; //Carta robada y castigo

                    // Mesa.primera still holds the stolen card here and is replaced only at the
                    // end of the branch, so it must be named and inserted before that replacement.
                    if (idRobarContra!=Conti.id) Mensajes.mostrar("### "+Conti.nombre[idRobarContra]+" "+f.i18n("mHaRobado")+": \""+Mesa.primera.toString()+"\".","",Interfaz.colorMensaje);
                    else {
                        while (Menu.ordenando) f.esperar(10); //Esperar si se está ordenando
                        Mensajes.mostrar("### "+f.i18n("mHasRobado")+": \""+Mesa.primera.toString()+"\"");
                        MiMano.miMano.insertarIni(Mesa.primera);
                        carta=Carta.deCode(f.leerCodigo(entrada));
                        Mensajes.mostrar("### "+f.i18n("mCastigo")+": \""+carta.toString()+"\".");
                        MiMano.miMano.insertarIni(carta);
                        Interfaz.repintarMano();
                    }

                    if (Inicio.sonido) f.audioContra();

                    // The new top comes from positions 9-10; for example '0' and '8' give code 8.
                    // The pile and the name bar are then repainted.
                    carta=Carta.deCode( ((entrada.charAt(9)-48)*10) + (entrada.charAt(10)-48) ); //Nueva carta del pozo
                    Mesa.primera=carta;
                    Interfaz.repintarMesaNombres();
                    Interfaz.repintarMesaPozo();
                }//Comando: CONTRA

                else if (comando.equals("PUNTOS")) { //Puntos de fin de juego

                    // Layout: [6] is the index into Puntos.puntos, [7] the match winner, [8] the
                    // player who closed, and from 9 come space-separated tokens. The line for [6]
                    // keeps the whole token text.
                    Conti.enJuego=false; //Fin del juego
                    Puntos.puntos[entrada.charAt(6)-48]=entrada.substring(9);
                    Interfaz.repintarPuntos();

                    //Enviar al servidor las cartas que me quedan en la mano
                    if (MiMano.miMano.nCartas>0) {
                        // The remaining hand is sent as MANOOK, the id and the card codes joined
                        // together. Seat 2 holding codes 15 and 31 sends "MANOOK21531".
                        temp="";

                        for(int i=0; i<MiMano.miMano.nCartas; i++) {
                            temp+=Carta.code(MiMano.miMano.cartas[i]);
                        }

                        f.enviarSiJug("MANOOK"+Conti.id+temp);
                    }

                    temp=entrada.substring(9);
                    // Reads 2 + 2*nJug tokens: i=0 is the time, i=1 is skipped, and then for each
                    // player an even token with points and an odd one that is ignored. With 2
                    // players, "12 9 35 9 0 9 7" gives tJuego 12, puntos 35 and 0, and leaves temp
                    // as "7".
                    for (int i=0; i<(2+(2*Inicio.nJug)); i++) {

                        aux = temp.indexOf(' ');
                        switch (i) {
                         case 0: //Tiempo de juego
                             tJuego = temp.substring(0,aux);
                             break;
                         case 1:
                             break;
                         default:
                             if (i%2==0) {
                                 // A token starting with '-' records -10 whatever follows it.
                                 // Otherwise the digits before the space are built up in base ten,
                                 // so "35" gives 3*10+5.
                                 if (temp.charAt(0)=='-') Bajadas.puntos[(i/2)-1]=-10;
                                 else {
                                     Bajadas.puntos[(i/2)-1]=0;
                                     for (int j=0; j<aux; j++) {
                                         Bajadas.puntos[(i/2)-1] = 10*Bajadas.puntos[(i/2)-1] + (temp.charAt(j)-48);
                                     }
                                 }
                             }
                             break;
                        }

                        // Cutting past each space moves temp forward one token, so after the loop
                        // temp holds the match or hand duration used in the messages below.
                        temp = temp.substring(aux+1);

                    }

                    // The closer's index is compared with the winner at [7]; the closer and the
                    // winner can be the same or different players.
                    idBaj=entrada.charAt(8)-48; //Jugador que ha cerrado

                    // Game 6 is the last one. Incrementing to 7 is what SIGMNO and m0CHAT later
                    // read as the match being over.
                    if (Conti.juego==6) { //Fin de partida

                        tFinalPartida=System.currentTimeMillis();

                        Conti.juego++;

                        if (Conti.id<4 && Conti.nAct==Inicio.nJug) {
                            if (Inicio.musica) {
                                Interfaz.audioBajadaValida.stop();
                                f.esperar(10);
                                Interfaz.audioBajadaValida.setFramePosition(0);
                                // Music is stopped and rewound before the result sound, so the
                                // laydown tune does not overlap it.
                                if (Conti.id==(entrada.charAt(7)-48)) f.audioGanador();
                                else f.audioPerdedorFinal();
                            }
                            else if (Inicio.sonido) {
                                if (Conti.id==(entrada.charAt(7)-48)) f.audioValida();
                                else f.audioContra();
                            }
                        }

                        if (idBaj==Conti.id) f.mostrar(f.i18n("mHasCerradoUltimo")+".");
                        else f.mostrar(Conti.nombre[idBaj]+" "+f.i18n("mHaCerradoUltimo")+".");

                        if (Conti.id==(entrada.charAt(7)-48)) Mensajes.mostrar(f.i18n("mFinPartida")+". "+f.i18n("mHasGanado")+".","b");
                        else Mensajes.mostrar(f.i18n("mFinPartida")+". "+Conti.nombre[entrada.charAt(7)-48].toUpperCase()+" "+f.i18n("mHaGanado").toUpperCase()+".","b");
                        // Here temp is the last token left by the parsing loop, shown as the match
                        // length in minutes.
                        Mensajes.mostrar(f.i18n("mPartidaDuro")+" "+temp+" "+f.i18n("mMins")+".");
                        Mensajes.mostrar(" ");
                        f.esperar(500);

                        // Properties are saved once per match, at the end of the last game.
                        Inicio.escribirPropiedades();

                        if (Inicio.premium==false) {
                            // Even and odd seats get different sets of non-premium messages.
                            if (Conti.id%2==0) {
                                Mensajes.mostrar(f.i18n("mNoPremiumAa"),"bi",Color.RED);
                                Mensajes.mostrar(f.i18n("mNoPremiumAb"),"i",Color.RED);
                                Mensajes.mostrar_(f.i18n("mNoPremiumAc")+". ","i",Color.RED);
                                Mensajes.mostrar(f.i18n("iGracias")+".","b",Color.RED);
                            }
                            else {
                                Mensajes.mostrar(f.i18n("mNoPremiumBa"),"bi",Color.RED);
                                Mensajes.mostrar_(f.i18n("mNoPremiumBb")+": ","i",Color.RED);
                                Mensajes.mostrar_(f.i18n("mNoPremiumBc")+". ","i",Color.RED);
                                Mensajes.mostrar(f.i18n("iGracias")+".","b",Color.RED);
                            }
                            Mensajes.mostrar(" ");
                        }
                    }
                    else {
                        if (Conti.id<4 && Conti.nAct==Inicio.nJug) {
                            if(Inicio.musica) {
                                Interfaz.audioBajadaValida.stop();
                                f.esperar(10);
                                Interfaz.audioBajadaValida.setFramePosition(0);
                                // Among losers, a score above 100 picks a different sound.
                                if (Conti.id==idBaj) f.audioGanador();
                                else if (Bajadas.puntos[Conti.id]>100) f.audioMasPerdedor();
                                else f.audioPerdedor();
                            }
                            else if (Inicio.sonido) {
                                if (Conti.id==idBaj) f.audioValida();
                                else f.audioContra();
                            }
                        }

                        if((Conti.id!=5 || invIniciado) && (!iniciando && Conti.nAct==Inicio.nJug)) {

                            if (idBaj==Conti.id) {
                                if (idBaj==(entrada.charAt(7)-48)) f.mostrar(f.i18n("mHasCerrYVasGan")+".");
                                else f.mostrar(f.i18n("mHasCerrVaGan")+" "+Conti.nombre[entrada.charAt(7)-48]+".");
                            }
                            else if (Conti.id==(entrada.charAt(7)-48)) f.mostrar(Conti.nombre[idBaj]+" "+f.i18n("mHaCerrVasGan")+".");
                            else if (idBaj==(entrada.charAt(7)-48)) {
                                // The gendered text for closer-and-winner is chosen from the
                                // second character of that player's avatar.
                                if (Conti.avatar[idBaj].charAt(1) == 'F') f.mostrar(Conti.nombre[idBaj]+" "+f.i18n("mHaCerrYVaGan-a")+".");
                                else f.mostrar(Conti.nombre[idBaj]+" "+f.i18n("mHaCerrYVaGan")+".");
                            }
                            else f.mostrar(Conti.nombre[idBaj]+" "+f.i18n("mHaCerrVaGan")+" "+Conti.nombre[entrada.charAt(7)-48]+".");

                            // The duration token chooses the wording: "0" gives the under-a-minute
                            // text, "1" the singular, and anything else prints the number.
                            switch (temp) { //Minutos que ha durado la mano
                                case "0": Mensajes.mostrar_(f.i18n("mFinMano")+" \""+f.i18n(Conti.juegos[Conti.juego])+"\". ","b"); Mensajes.mostrar(f.i18n("mDuroMenos")+"."); break;
                                case "1": Mensajes.mostrar_(f.i18n("mFinMano")+" \""+f.i18n(Conti.juegos[Conti.juego])+"\". ","b"); Mensajes.mostrar(f.i18n("mDuroUn")+"."); break;
                                default: Mensajes.mostrar_(f.i18n("mFinMano")+" \""+f.i18n(Conti.juegos[Conti.juego])+"\". ","b"); Mensajes.mostrar(f.i18n("mDuro")+" "+temp+" "+f.i18n("mMins")+".");
                            }
                            Mensajes.mostrar(f.i18n("mEnUnosSegsMano")+"...","",Interfaz.colorMensaje);
                        }
                    } //Else juego 6
                    // Unless joining, the hand and melds are cleared and mostrarMano is set, so
                    // the MUESTR messages that follow fill the melds and the next SIGMNO knows a
                    // new game starts.
                    if (!iniciando) {
                        MiMano.inicializar();
                        Bajadas.inicializar();
                        Interfaz.repintar();
                        Bajadas.mostrarMano=true;
                    }
                }//Comando: PUNTOS

                else if (comando.equals("MUESTR")) { //Mostrar la mano de un jugador al final del juego
                    // Layout: [6] is the player, then two digits per card, placed from column 0 of
                    // that player's row. Ignored unless PUNTOS has set mostrarMano.
                    if (Bajadas.mostrarMano) {
                        idBaj = entrada.charAt(6) - 48;
                        temp = entrada.substring(7); //2 caracteres por carta
                        for(int i=0; i<(temp.length() / 2); i++) {
                            carta = Carta.deCode(((temp.charAt(2*i)-48)*10) + (temp.charAt(2*i+1)-48));
                            Bajadas.bajadas[idBaj][i] = carta;
                            Bajadas.bajadas[idBaj][i].sinValidar=true;
                            Interfaz.repintarBajadas();
                        }
                    }
                }//Comando: MUESTR

                else if (comando.equals("SIGMNO")) { //Empezar siguiente mano

                    // [6] is the seat that starts and [7] the game number. Once Conti.juego has
                    // reached 7 the turn is no longer changed.
                    if (Conti.juego<7) Mesa.turnoActual = entrada.charAt(6) - 48;

                    // The game number is taken only at the first deal (juego -1), after hands were
                    // shown, while joining, or for a guest not yet started. Any other SIGMNO keeps
                    // the current game and hand.
                    if (Conti.juego==-1 || Bajadas.mostrarMano || iniciando || (Conti.id==5 && !invIniciado)) {
                        Conti.juego = entrada.charAt(7) - 48;
                        Mesa.rondaActual=0;
                        MiMano.inicializar();
                    }

                    // The dealer is the seat just before the one that starts, wrapping from 0 to
                    // nJug-1. With 4 players and turn 0, seat 3 deals and seat 0 starts.
                    if (Mesa.mostrarLogo && Conti.juego==0 && Conti.nAct==Inicio.nJug) {//Primer reparto

                        Mesa.mostrarLogo=false;
                        if (Mesa.turnoActual>0) {
                           temp=Conti.nombre[Mesa.turnoActual-1];
                           temp2=Conti.nombre[Mesa.turnoActual];
                        }
                        else { //==0
                           temp=Conti.nombre[Inicio.nJug-1];
                           temp2=Conti.nombre[0];
                        }
                        if (temp.equals(Inicio.nombre)) f.mostrar(f.i18n("mRepartes")+" "+temp2+" "+f.i18n("mEmpezara")+".");
                        else
                        if (temp2.equals(Inicio.nombre)) f.mostrar(temp+" "+f.i18n("mReparte")+" "+f.i18n("mEmpezaras")+".");
                        else
                        f.mostrar(temp+" "+f.i18n("mReparte")+" "+temp2+" "+f.i18n("mEmpezara")+".");
                    }

                    // A game number above 6 means the match is over: the logo comes back and the
                    // closing music plays if enabled.
                    if (Conti.juego>6) { //Fin de partida
                        Mesa.mostrarLogo=true;
                        if (Inicio.musicaInicio) f.audioFinal();
                    }

                    else if (Bajadas.mostrarMano) { //Se estaban mostrando las manos del juego anterior
                        // Leaving the shown hands: clears the pile, all melds and every count
                        // before the new deal raises them again through REPART.
                        Bajadas.mostrarMano=false;
                        Mesa.primera=null; //Quitar lo anterior descartado
                        Bajadas.inicializar(); //Vaciar todas las bajadas
                        for (int i=0; i<Inicio.nJug; i++) Mesa.nActual[i]=0;
                        if((Conti.id!=5 || invIniciado) && (!iniciando && Conti.nAct==Inicio.nJug)) {

                            if (Mesa.turnoActual>0) {
                               temp=Conti.nombre[Mesa.turnoActual-1];
                               temp2=Conti.nombre[Mesa.turnoActual];
                            }
                            else { //==0
                               temp=Conti.nombre[Inicio.nJug-1];
                               temp2=Conti.nombre[0];
                            }
                            if (temp.equals(Inicio.nombre)) f.mostrar(f.i18n("mRepartes")+" "+temp2+" "+f.i18n("mEmpezara")+".");
                            else
                            if (temp2.equals(Inicio.nombre)) f.mostrar(temp+" "+f.i18n("mReparte")+" "+f.i18n("mEmpezaras")+".");
                            else
                            f.mostrar(temp+" "+f.i18n("mReparte")+" "+temp2+" "+f.i18n("mEmpezara")+".");
                        }
                    }

                    else {
                        // The first pass into this branch only clears primeraVez. Later passes set
                        // enJuego and clear the turn and laydown flags for the new game.
                        if (primeraVez) primeraVez=false;
                        else {
                            Conti.enJuego=true;
                            Conti.cartaRobable=false;
                            Conti.tocaSoltar=false;
                            Conti.bajando=false;
                            Conti.sinValidar = false;
                            Conti.validacionEnviada = false;
                            Conti.validando = false;
                            // A guest not yet started zeroes the counts, because its REPART
                            // messages do not match a real hand.
                            if (Conti.id==5 && !invIniciado) for (int i=0; i<Inicio.nJug; i++) Mesa.nActual[i]=0;
                        }
                    }

                    tInicioJuego = System.currentTimeMillis();

                    // idAbandona is set to 5 only with every seat active, as in DESCAR, and the
                    // whole window is repainted.
                    if (Conti.nAct==Inicio.nJug) Conti.idAbandona=5;
                    Interfaz.repintar();

                }//Comando: SIGMNO

                else if (comando.equals("INVCHT")) { //Activar o desactivar el chat de los invitados
                    // [6] equal to 1 turns guest chat on, anything else turns it off. The menu
                    // tick changes on every client, but only a guest's chat field and button
                    // change.
                    if (entrada.charAt(6)-48 == 1) {
                        Menu.chatInv.setState(true);
                        if (Conti.id==5) {
                            Mensajes.mensaje.setEnabled(true);
                            Mensajes.enviar.setEnabled(true);
                        }
                        Mensajes.mostrar("----- "+f.i18n("mChatInvON")+".");
                        if (Inicio.sonido) f.audioAviso();
                    }
                    else {
                        Menu.chatInv.setState(false);
                        if (Conti.id==5) {
                            Mensajes.mensaje.setEnabled(false);
                            Mensajes.enviar.setEnabled(false);
                        }
                        Mensajes.mostrar("----- "+f.i18n("mChatInvOFF")+".");
                        if (Inicio.sonido) f.audioAviso();
                    }

                }//Chat de invitados

                else if (comando.equals("JLENTO")) { //Aviso de que un jugador está tardando
                    // Stores the slow player's index in idAbandona. That player gets a warning;
                    // other players get a notice, but guests and joining clients get nothing. The
                    // second line appears once Conti.juego is above 2.
                    Conti.idAbandona = entrada.charAt(6) - 48;
                    if(Conti.id==Conti.idAbandona && !iniciando) {
                        Mensajes.mostrar("----- "+f.i18n("mEstasTardando")+".");
                        if (Conti.juego>2) Mensajes.mostrar("----- "+f.i18n("mSiAlguienCierra")+".");
                    if (Inicio.sonido) f.audioValida(); //Para llamar la atención
                    }
                    else if (Conti.id!=5 && !iniciando) {
                        Mensajes.mostrar("----- "+Conti.nombre[Conti.idAbandona]+" "+f.i18n("mEstaTardando")+".");
                        if (Conti.juego>2) Mensajes.mostrar("----- "+f.i18n("mSiCierras")+".");
                    if (Inicio.sonido) f.audioAviso();
                    }
                }//Aviso de que tarda un jugador

                else if (comando.equals("JABAND")) { //Un jugador ha abandonado

                    // Layout: [6] is the player leaving, [7] the reason digit and [8] a value
                    // stored in idAbandona. The table shows the logo while the game is stopped.
                    if (Conti.ventana.isVisible()) {
                        Mesa.mostrarLogo=true;
                        Interfaz.repintarMesa();
                    }

                    f.mostrar(" ");

                    aux = entrada.charAt(6) - 48; //ID del jugador que abandona
                    Conti.idAbandona = entrada.charAt(8)-48;

                    // The two gendered branches show the same sequence. Reasons 1, 2, 3, 4, 6 and
                    // 7 have their own texts and any other digit falls to the connection-failure
                    // text.
                    if (Conti.avatar[aux].charAt(1) == 'F') { //Femenino
                        f.mostrar_((Inicio.hora.format(new Date()))+" ");
                        if (Conti.nAct==Inicio.nJug) f.mostrar(f.i18n("mJuegoDet")+".","b");
                        else f.mostrar(f.i18n("mAbandonoOtra")+".","b");
                        switch(entrada.charAt(7)-48) { //Causa del abandono
                            case 1: Mensajes.mostrar(Conti.nombre[aux].toUpperCase()+" "+f.i18n("mAbandonoCierre-a")+".","b"); break;
                            case 2: Mensajes.mostrar(Conti.nombre[aux]+" "+f.i18n("mSeOtraVentana")+".","b"); break;
                            case 3: Mensajes.mostrar(Conti.nombre[aux]+" "+f.i18n("mHaAbandonado")+".","b"); Mensajes.mostrar(f.i18n("mNoEsperaron-a"),"b"); break;
                            case 4: Mensajes.mostrar(Conti.nombre[aux]+" "+f.i18n("mExpulsada")+": ","b"); Mensajes.mostrar(f.i18n("mSuConexionLenta-a"),"b"); break;
                            case 6: Mensajes.mostrar(Conti.nombre[aux]+" "+f.i18n("mHaAbandonado")+": ","b"); Mensajes.mostrar(f.i18n("iMotivo6a"),"b"); break;
                            case 7: Mensajes.mostrar(Conti.nombre[aux]+" "+f.i18n("mExpulsada")+": ","b"); Mensajes.mostrar(f.i18n("mSinJugar"),"b"); break;
                            default: Mensajes.mostrar(Conti.nombre[aux].toUpperCase()+" "+f.i18n("mFalloConexion")+".","b");
                        }
                        // Reason 6 skips the waiting-minutes line; every other reason adds it.
                        if(entrada.charAt(7)-48!=6) f.mostrar(f.i18n("mEsperaMins-a")+"...");
                    }
                    else {
                        f.mostrar_((Inicio.hora.format(new Date()))+" ");
                        if (Conti.nAct==Inicio.nJug) f.mostrar(f.i18n("mJuegoDet")+".","b");
                        else f.mostrar(f.i18n("mAbandonoOtro")+":","b");
                        switch(entrada.charAt(7)-48) { //Causa del abandono
                            case 1: Mensajes.mostrar(Conti.nombre[aux].toUpperCase()+" "+f.i18n("mAbandonoCierre")+".","b"); break;
                            case 2: Mensajes.mostrar(Conti.nombre[aux]+" "+f.i18n("mSeOtraVentana")+".","b"); break;
                            case 3: Mensajes.mostrar(Conti.nombre[aux]+" "+f.i18n("mHaAbandonado")+".","b"); Mensajes.mostrar(f.i18n("mNoEsperaron"),"b"); break;
                            case 4: Mensajes.mostrar(Conti.nombre[aux]+" "+f.i18n("mExpulsado")+": ","b"); Mensajes.mostrar(f.i18n("mSuConexionLenta"),"b"); break;
                            case 6: Mensajes.mostrar(Conti.nombre[aux]+" "+f.i18n("mHaAbandonado")+": ","b"); Mensajes.mostrar(f.i18n("iMotivo6"),"b"); break;
                            case 7: Mensajes.mostrar(Conti.nombre[aux]+" "+f.i18n("mExpulsado")+": ","b"); Mensajes.mostrar(f.i18n("mSinJugar"),"b"); break;
                            default: Mensajes.mostrar(Conti.nombre[aux].toUpperCase()+" "+f.i18n("mFalloConexion")+".","b");
                        }
                        if(entrada.charAt(7)-48!=6) f.mostrar(f.i18n("mEsperaMins")+"...");
                    }
                    // Active players drop by one. JREINC, mYACON and mACCON raise the count again.
                    Conti.nAct--; //Un jugador activo menos
                    f.sonidoError();
                    f.esperar(200);
                    f.sonidoError();

                }//Jugador ha abandonado

                else if (comando.equals("JREINC")) { //Me he incorporado o se ha incorporado otro jugador
                    //[6] jugador (9 si me estoy reiniciando), [8] carta robable, [9] robar contra pedido,
                    //[10..11] invitados, [12] chat de invitados, [13] activos, [14] juego,
                    //[15..16] y [17..18] minutos de partida y de juego, [19] pisada, [20] turno, [21] mostrar mano

                    if (entrada.charAt(6)-48==9) { //Cuando me estoy reiniciando
                        // Digit 9 only marks this client as joining. The rest of the branch,
                        // including the turn fields, is skipped for this message.
                        iniciando=true;
                    }
                    else {
                        if (entrada.charAt(6)-48==Conti.id) { //Soy yo quien se incorpora
                            iniciando=false;

                            // This client's own return restores the steal request, active count,
                            // game, guest count, guest-chat switch and pisada from the positions
                            // listed above.
                            Conti.hasPedidoRobarContra=(entrada.charAt(9)-48==1);
                            Conti.nAct=entrada.charAt(13)-48;
                            Conti.juego=entrada.charAt(14)-48;
                            Conti.nInv=10*(entrada.charAt(10)-48)+(entrada.charAt(11)-48);
                            Menu.chatInv.setState(entrada.charAt(12)-48==1);
                            // Minutes become a start time in the past: '0' and '7' at 15..16 set
                            // tInicioPartida to now minus 7*60*1000 ms, and 17..18 do the same for
                            // the game.
                            tInicioPartida=System.currentTimeMillis()-(10*(entrada.charAt(15)-48)+(entrada.charAt(16)-48))*60*1000;
                            tInicioJuego=System.currentTimeMillis()-(10*(entrada.charAt(17)-48)+(entrada.charAt(18)-48))*60*1000;
                            Conti.pisada=(entrada.charAt(19)-48==1);

                            Mensajes.mostrar_((Inicio.hora.format(new Date()))+" ");
                            if (Conti.juego==0 && Mesa.rondaActual==0) Mensajes.mostrar(f.i18n("mAcabasEntrar")+".","b");
                            else Mensajes.mostrar(f.i18n("mAcabasReincorp")+".","b");
                            tUltRecepcion=System.currentTimeMillis();
                            // The timer may still be null at this point, so the exception is
                            // swallowed.
                            try {Conti.temporizador.reiniciar=true;} catch (Exception e){}//Poner a cero los contadores
                        }
                        else {  //Otro jugador se incorpora
                            // Another player's return raises the active count. Name lookups may
                            // fail before NOMBRE has filled Conti.nombre, so NullPointerException
                            // is printed rather than allowed to end the loop.
                            Conti.nAct++; //Jugadores activos
                            try {
                                if (Conti.juego==0 && Mesa.rondaActual==0) {
                                    Mensajes.mostrar_((Inicio.hora.format(new Date()))+" ");
                                    Mensajes.mostrar(Conti.nombre[entrada.charAt(6)-48]+" "+f.i18n("mAcabaEntrar")+".","b");
                                }
                                else {
                                    Mensajes.mostrar(" ");
                                    Mensajes.mostrar_((Inicio.hora.format(new Date()))+" ");
                                    Mensajes.mostrar(Conti.nombre[entrada.charAt(6)-48]+" "+f.i18n("mAcabaReincorp")+".","b");
                                }
                                // Three chat sounds 250 ms apart mark the arrival. This thread
                                // waits through them before handling anything else.
                                f.esperar(250);
                                if(Inicio.sonido) {
                                    f.audioChat();
                                    f.esperar(250);
                                    f.audioChat();
                                    f.esperar(250);
                                    f.audioChat();
                                    f.esperar(250);
                                }
                            }catch (NullPointerException npe) {npe.printStackTrace();}

                        }

                        if (entrada.charAt(6)-48!=9) {

                            // Turn and show-hand flag come from positions 20 and 21, whichever
                            // player came back.
                            Mesa.turnoActual=entrada.charAt(20)-48;
                            Bajadas.mostrarMano=entrada.charAt(21)-48==1;

                            if (Conti.nAct==Inicio.nJug) { //Ya están todos

                                // Once all seats are active, the steal flag from [8] is restored,
                                // the table is shown again and enJuego resumes.
                                Conti.cartaRobable=entrada.charAt(8)-48==1;
                                Conti.idAbandona=5;
                                Conti.enJuego=true;
                                primeraVez=false;

                                if (Conti.ventana.isVisible()) {
                                    Mesa.mostrarLogo=false;
                                    Interfaz.repintarMesa();
                                    Interfaz.repintarBajadas();
                                }

                                // Game 0 at round 0 means the match is starting, not resuming, so
                                // the opening banner and the dealer line are shown.
                                if (Conti.juego==0 && Mesa.rondaActual==0) { //Comienza la partida
                                    primeraVez=true;

                                    Mensajes.mostrar(" ");
                                    Mensajes.mostrar_(f.i18n("mComienza")+": ");
                                    Mensajes.mostrar(f.i18n(Conti.juegosL[Conti.juego])+".");

                                    if (Mesa.turnoActual>0) {
                                       temp=Conti.nombre[Mesa.turnoActual-1];
                                       temp2=Conti.nombre[Mesa.turnoActual];
                                    }
                                    else { //==0
                                       temp=Conti.nombre[Inicio.nJug-1];
                                       temp2=Conti.nombre[0];
                                    }
                                    if (temp.equals(Inicio.nombre)) f.mostrar(f.i18n("mRepartes")+" "+temp2+" "+f.i18n("mEmpezara")+".");
                                    else
                                    if (temp2.equals(Inicio.nombre)) f.mostrar(temp+" "+f.i18n("mReparte")+" "+f.i18n("mEmpezaras")+".");
                                    else
                                    f.mostrar(temp+" "+f.i18n("mReparte")+" "+temp2+" "+f.i18n("mEmpezara")+".");

                                }
                                else { //La partida continúa
                                    Mensajes.mostrar(f.i18n("mContinuaPartida")+"...");
                                    // [7] equal to 1 means the player in turn has already drawn
                                    // and must discard. Here it is this client, so tocaSoltar is
                                    // restored.
                                    if (Mesa.turnoActual==Conti.id && entrada.charAt(7)-48==1) {
                                        Conti.tocaSoltar=true;
                                        Mensajes.mostrar(" ");
                                        Mensajes.mostrar_(f.i18n("mContinua")+". ","b");
                                        Mensajes.mostrar(f.i18n("mTeTocaSoltar")+".");
                                        if(Inicio.sonido) f.audioTeToca();
                                    }
                                    else if (MiMano.miMano.nCartas > 0 ) {
                                        f.mostrar(" ");
                                        if (Mesa.turnoActual==Conti.id) {
                                            Mensajes.mostrar_(f.i18n("mTuTurno")+". ","b");
                                            Mensajes.mostrar(f.i18n("mCogeCarta")+".");
                                            if (Inicio.sonido) f.audioTeToca();
                                        }
                                        else {
                                            if (entrada.charAt(7)-48==1) Mensajes.mostrar(f.i18n("mTurnoDe")+" "+Conti.nombre[Mesa.turnoActual]+". "+f.i18n("mLeTocaSoltar")+".");
                                            else Mensajes.mostrar(f.i18n("mTurnoDe")+" "+Conti.nombre[Mesa.turnoActual]+". "+f.i18n("mLeTocaRobar")+".");
                                        }
                                    }
                                }
                            }

                            else { //Aún faltan jugadores

                                // The text from position 22 on is the list of players still
                                // missing, shown in parentheses.
                                if (Conti.juego==0 && Mesa.rondaActual==0) Mensajes.mostrar(f.i18n("mAunFaltanEntrar")+" ("+entrada.substring(22)+").");
                                else Mensajes.mostrar(f.i18n("mAunFaltan")+" ("+entrada.substring(22)+").");
                                Mensajes.mostrar(f.i18n("iEsperaPF")+".");

                            }
                        }
                    }

                }//Jugador incorporado

                else if (comando.equals("JSALE ")) { //Un jugador sale de una partida aún no iniciada
                    // [6] is the new active count and the name runs from 7. The count is replaced,
                    // not decremented.
                    Conti.nAct=entrada.charAt(6)-48; //Nº de jugadores activos
                    f.mostrar_(Inicio.hora.format(new Date())+" ");
                    f.mostrar(entrada.substring(7).toUpperCase()+" "+f.i18n("iAbandonoLa")+".");
                    if (Inicio.sonido) {f.audioChat(); f.esperar(250); f.audioChat(); f.esperar(250);}
                }

                else if (comando.equals("INICIO")) { //Entrada en una partida
                    // Layout: [6] is the number of players, [7] this client's seat and [8] a
                    // digit. 1 means this client created the match, and a value equal to nJug
                    // means the table is already full.
                    Inicio.nJug = entrada.charAt(6) - 48; //Número de jugadores
                    Conti.id = entrada.charAt(7) - 48; //Mi puesto en la partida
                    aux = entrada.charAt(8) - 48;
                    if (aux==1) { //Empiezo la partida
                        if (Inicio.jKey.equals("")) f.mostrar(f.i18n("iEmpezando")+" "+Inicio.nJug+" "+f.i18n("iJug")+" ("+f.i18n("iSinClave")+")","b");
                        else f.mostrar(f.i18n("iEmpezando")+" "+Inicio.nJug+" "+f.i18n("iJug")+" ("+f.i18n("iClave")+": \""+Inicio.jKey+"\")","b");
                        // Seats are shown counting from one, so seat 0 is shown as 1.
                        f.mostrar(f.i18n("iPuesto")+" "+(Conti.id+1)+". "+f.i18n("iEsperaOtros")+"...");
                    }
                    else { //Me uno a la partida
                        if (PanelDatos.pKey.equals("")) f.mostrar(f.i18n("iUniendote")+" "+Inicio.nJug+" "+f.i18n("iJug")+" ("+f.i18n("iSinClave")+")","b");
                        else f.mostrar(f.i18n("iUniendote")+" "+Inicio.nJug+" "+f.i18n("iJug")+" ("+f.i18n("iClave")+": \""+Inicio.jKey+"\")","b");
                        if (aux==Inicio.nJug) f.mostrar(f.i18n("iPuesto")+" "+(Conti.id+1));
                        else f.mostrar(f.i18n("iPuesto")+" "+(Conti.id+1)+". "+f.i18n("iEsperaOtros")+"...");
                    }

                    if(Inicio.sonido) f.audioTomar();
                    // The active count starts at 1, this client. mYACON, mACCON and JREINC raise
                    // it as others arrive.
                    Conti.nAct=1;
                    Conti.partidaIniciada=true;
                    PanelDatos.inactivarBotones();
                }//Comando: INICIO

                else if (comando.equals("INVTDO")) { //Órdenes de partida como invitado
                    // Code 9, a guest entering a running match: [7] is the turn, [8..9] and
                    // [10..11] the minutes, [12] show hand and [13] guest chat. The card counts
                    // follow from 14.
                    if (entrada.charAt(6)-48==9) { //Entrada como invitado en una partida en curso

                        Mesa.turnoActual=entrada.charAt(7)-48;

                        tInicioPartida=System.currentTimeMillis()-(10*(entrada.charAt(8)-48)+(entrada.charAt(9)-48))*60*1000;
                        tInicioJuego=System.currentTimeMillis()-(10*(entrada.charAt(10)-48)+(entrada.charAt(11)-48))*60*1000;
                        Bajadas.mostrarMano=entrada.charAt(12)-48==1;
                        invIniciado=true;
                        Menu.chatInv.setState(entrada.charAt(13)-48==1);

                        // The chat field follows the guest-chat switch, and focus goes to the
                        // table chat when it is on and to the guest panel otherwise.
                        Mensajes.mensaje.setEnabled(Menu.chatInv.getState());
                        Mensajes.enviar.setEnabled(Menu.chatInv.getState());
                        if(Menu.chatInv.getState()) Mensajes.mensaje.requestFocus();
                        else PanelInv.mensaje.requestFocus();
                        if (!Menu.chatInv.getState()) Mensajes.mostrar("----- "+f.i18n("mChatInvOFF-")+".");

                        // Two digits per player starting at 14: with 2 players, "0512" gives
                        // counts 5 and 12.
                        for (int i=0; i<Inicio.nJug; i++) {Mesa.nActual[i]=(entrada.charAt((2*i)+14)-48)*10+(entrada.charAt((2*i)+15)-48);}
                        Interfaz.repintarBajadas();

                        // Every game action and the options listed are disabled, so a guest can
                        // only watch.
                        for(JMenuItem accion: Menu.acciones) {
                            //El invitado no puede realizar acciones de juego
                            accion.setEnabled(false);
                        }

                        Menu.chatInv.setEnabled(false);
                        Menu.ayuda[3].setEnabled(false);
                        Menu.o1.setEnabled(false);
                        Menu.o2.setEnabled(false);
                        Menu.o3.setEnabled(false);

                        // Fills the guest panel from the last stored player list, since a new
                        // LISTJG may not come.
                        PanelInv.mostrarLista(listaPrevia);

                        tUltRecepcion=System.currentTimeMillis();
                        try {Conti.temporizador.reiniciar=true;} catch (Exception e){}//Poner a cero los contadores

                    }
                    else if (entrada.charAt(6)-48==8) { //Entrada como invitado con chat encendido

                        // Code 8 enters as a guest with guest chat forced on, without the match
                        // data that code 9 carries.
                        invIniciado=true;

                        Menu.chatInv.setState(true); //ON
                        Mensajes.mensaje.setEnabled(true);
                        Mensajes.enviar.setEnabled(true);

                        for(JMenuItem accion: Menu.acciones) {
                            //El invitado no puede realizar acciones de juego
                            accion.setEnabled(false);
                        }

                        Menu.chatInv.setEnabled(false);
                        Menu.ayuda[3].setEnabled(false);
                        Menu.o1.setEnabled(false);
                        Menu.o2.setEnabled(false);
                        Menu.o3.setEnabled(false);

                        PanelInv.mostrarLista(listaPrevia);
                        tUltRecepcion=System.currentTimeMillis();
                        try {Conti.temporizador.reiniciar=true;} catch (Exception e){}//Poner a cero los contadores

                    }
                    else {
                        // A digit below 5 carries the match data: [6] players, [7..8] guests, [9]
                        // active and [10] validating. This client is set to id 5, the guest seat.
                        if (entrada.charAt(6)-48<5) { //Datos de la partida a la que me uno como invitado
                            Inicio.nJug=entrada.charAt(6)-48;
                            // One is added to count this client, so "07" gives nInv 8.
                            Conti.nInv=10*(entrada.charAt(7)-48)+(entrada.charAt(8)-48)+1;
                            Conti.id=5;
                            Conti.nAct=entrada.charAt(9)-48;
                            Conti.validando=entrada.charAt(10)-48==1;
                        }
                        else { //Entra (5) o sale (6) un invitado
                            // Code 5 is a guest arriving and 6 a guest leaving. [7] being F picks
                            // the feminine text, and the name runs from 8.
                            if (Menu.chatInv.getState()) {
                                if (entrada.charAt(7)=='F') {
                                    if (entrada.charAt(6)-48==5) {
                                        Conti.nInv++;
                                        if(!entrada.substring(8).equals(Inicio.nombre)) f.mostrar(entrada.substring(8)+" "+f.i18n("iNuevaInv")+".","b");
                                        else f.mostrar(f.i18n("iNuevaInvTu")+".","b");
                                    }
                                    else if (entrada.charAt(6)-48==6) {
                                        Conti.nInv--;
                                        if(!entrada.substring(8).equals(Inicio.nombre)) f.mostrar(f.i18n("iLaInvitada")+" "+entrada.substring(8)+" "+f.i18n("mHaAbandonado")+".");
                                        else f.mostrar(f.i18n("iAbandonadoInv")+".");
                                    }
                                } //Si femenino
                                else {
                                    if (entrada.charAt(6)-48==5) {
                                        Conti.nInv++;
                                        if(!entrada.substring(8).equals(Inicio.nombre)) f.mostrar(entrada.substring(8)+" "+f.i18n("iNuevoInv")+".","b");
                                        else f.mostrar(f.i18n("iNuevoInvTu")+".","b");
                                    }
                                    else if (entrada.charAt(6)-48==6) {
                                        Conti.nInv--;
                                        if(!entrada.substring(8).equals(Inicio.nombre)) f.mostrar(f.i18n("iElInvitado")+" "+entrada.substring(8)+" "+f.i18n("mHaAbandonado")+".");
                                        else f.mostrar(f.i18n("iAbandonadoInv")+".");
                                    }
                                }//Si masculino
                                if(!Mesa.mostrarLogo) Interfaz.repintarMesaNombres();
                                if (Inicio.sonido) {f.esperar(250); f.audioChat(); f.esperar(250); f.audioChat(); f.esperar(250);}
                            }
                            else { //Sin chat de invitados
                                // Without guest chat only the counter changes. Any code other than
                                // 5 counts as a departure.
                                if (entrada.charAt(6)-48==5) Conti.nInv++;
                                else Conti.nInv--;
                                if(!Mesa.mostrarLogo) Interfaz.repintarMesaNombres();
                            }
                        }

                    }


                }//Órdenes de invitado

                else if (comando.equals("NOMBRE")) { //Nombres y avatares de los jugadores
                    // Both arrays are rebuilt at nJug length, so INICIO or INVTDO must have set
                    // Inicio.nJug before this message.
                    Conti.nombre = new String[Inicio.nJug] ;
                    Conti.avatar = new String[Inicio.nJug] ;
                    // From position 7 come nJug pairs, each made of a name and an avatar followed
                    // by a space. If a trailing space is missing, indexOf returns -1 and substring
                    // throws, which the outer handler catches.
                    entrada=entrada.substring(7);
                    for (int i=0; i<Inicio.nJug; i++) {
                        aux=entrada.indexOf(' ');
                        Conti.nombre[i] = entrada.substring(0,aux);
                        entrada=entrada.substring(aux+1);

                        aux=entrada.indexOf(' ');
                        Conti.avatar[i] = entrada.substring(0,aux);
                        entrada=entrada.substring(aux+1);
                    }

                    // The table window is rebuilt only while it is hidden. When it does not exist
                    // yet, the NullPointerException is caught and a new window is built.
                    try{if (!Conti.ventana.isVisible()) {Conti.ventana.removeAll(); Conti.ventana.dispose(); Conti.ventana = new Interfaz();}}
                    catch (NullPointerException npe) {Conti.ventana = new Interfaz();} //Ventana aún no creada

                    tInicioPartida = System.currentTimeMillis();
                    PanelChat.mensaje.setText("");
                    Conti.ventanaInicio.setVisible(false);
                    Conti.ventana.setVisible(true);
                    Conti.ventana.toFront(); //Traer al frente

                    if (!Inicio.premium) { //Anuncio para no premium
                    // rnd is 0, 1 or 2 and picks the ad keys. The feminine variant exists only for
                    // 1.
                    int rnd=(int)(Math.random()*3);
                    if (rnd==1 && Inicio.F) {
                        Mensajes.mostrar(f.i18n("mNoPremium1a-a"),"bi",Color.RED);
                        Mensajes.mostrar(f.i18n("mNoPremium1b-a")+"...","bi",Color.RED);
                    }
                    else {
                        Mensajes.mostrar(f.i18n("mNoPremium"+rnd+"a"),"bi",Color.RED);
                        Mensajes.mostrar(f.i18n("mNoPremium"+rnd+"b")+"...","bi",Color.RED);
                    }
                    Mensajes.mostrar(" ");
                    }

                    if (Conti.id!=5 && !iniciando) {
                        Mensajes.mostrar(f.i18n("mEnUnosSegsPartida")+"...","",Interfaz.colorMensaje);
                        // Non-premium players wait 2.5 seconds here, which holds up every message
                        // queued behind this one.
                        if(Inicio.premium==false) f.esperar(2500);
                    }
                    else if (Conti.id==5) { //Invitado
                        if (Inicio.F) Mensajes.mostrar(f.i18n("mPartidaInv-a")+".","",Interfaz.colorMensaje);
                        else Mensajes.mostrar(f.i18n("mPartidaInv")+".","",Interfaz.colorMensaje);
                        if (!Menu.chatInv.getState()) f.mostrar(f.i18n("mInvNoChat")+"...");
                    }
                    Interfaz.repintar();
                    Interfaz.audioInicio.stop();

                    // Guests go straight into play. The logo is removed only if every seat is
                    // already active.
                    if (Conti.id==5) {
                    if (Conti.nAct==Inicio.nJug) Mesa.mostrarLogo=false;
                    Conti.enJuego=true;
                    Interfaz.repintar();
                    }
                }//Inicia juego

                else if (comando.equals("STATS1")) { //Estadísticas
                    // The one-second pause lets the start window settle before the first
                    // statistics block is shown.
                    f.esperar(1000);
                    f.mostrarStats1(entrada.substring(6));
                }

                else if (comando.equals("STATS2")) { //Estadísticas
                    // A bare command with no data after it is skipped.
                    if (entrada.length()>6) {
                        PanelChat.mostrar("");
                        f.mostrarStats2(entrada.substring(6));
                    }
                }
                else if (comando.equals("STATS3")) { //Estadísticas
                    if (entrada.length()>6) {
                        f.mostrarStats3(entrada.substring(6));
                        PanelChat.mostrar("");
                    }

                    // The start messages are shown after the last statistics block, and mensajesYa
                    // then enables the notification sounds that many branches check.
                    PanelDatos.mostrarMensInicio();
                    Inicio.mensajesYa = true; //Mensajes iniciales ya mostrados en la pantalla de inicio
                }

                else if (comando.equals("LIBRE ")) { //Respuesta de si el usuario y el e-mail están libres
                    // [6..7] hold OK when the user name is free, and the rest holds OK when the
                    // e-mail is. libreRecibido signals that the answer has arrived.
                    Inicio.usuarioLibreOK=entrada.substring(6,8).equals("OK");
                    Inicio.eMailLibreOK=entrada.substring(8).equals("OK");
                    Inicio.libreRecibido=true;
                }

                else if (comando.equals("NUEVO ")) { //Respuesta del servidor una vez creado un nuevo usuario
                    // Same flag digit at position 8 as in PASSWD. New users always start
                    // non-premium and get the start buttons back.
                    Inicio.usuarioNuevoOK=entrada.substring(6,8).equals("OK");
                    Inicio.promo = entrada.charAt(8)=='1';
                    Inicio.promo2 = entrada.charAt(8)=='2';
                    Inicio.premium=false;
                    PanelDatos.activarBotones();
                    Inicio.nuevoRecibido=true;
                }//Respuesta de nuevo usuario OK/NO OK

                else if (comando.equals("EDITAR")) { //Respuesta del servidor una vez editado el usuario
                    // Only an exact OK after the command counts as success. editarRecibido signals
                    // that the answer arrived either way.
                    Inicio.usuarioEditarOK=entrada.substring(6).equals("OK");
                    Inicio.editarRecibido=true;
                }

                else if (comando.equals("DATOS ")) { //El servidor me envía los datos para que pueda editarlos
                    // The first 32 characters go to clave, the text up to the first space to
                    // email, and the rest to loc. With no space, only the received flag is set.
                    entrada=entrada.substring(6);
                    aux=entrada.indexOf(" ");
                    if (aux>0) {
                        VentanaEditar.clave=entrada.substring(0,32);
                        VentanaEditar.email=entrada.substring(32,aux);
                        VentanaEditar.loc=entrada.substring(aux+1);
                    }
                    Inicio.datosRecibidos=true;
                    VentanaEditar.mensaje2.setText(" ");
                }

                else if (comando.equals("mNUEVO")) { //Nuevo usuario
                    // The name runs from 6 to the first space and the origin follows it.
                    // Announcements of the user's own name are skipped.
                    aux=entrada.indexOf(" ");
                    temp=entrada.substring(6,aux);
                    if (!temp.equals(Inicio.nombre)) {
                    f.mostrar_((Inicio.hora.format(new Date()))+" ","",Interfaz.VERDE2);
                    f.mostrar(">>> "+f.i18n("iNuevo")+" ("+f.i18n("iDesde")+" "+entrada.substring(aux+1)+"): "+temp+" ","b",Interfaz.VERDE2);
                    if (Conti.ventanaInicio.isVisible() && Inicio.mensajesYa) {if(Inicio.sonido) f.audioTeToca();}
                    }
                }

                else if (comando.equals("mNUEVA")) { //Nueva usuaria
                    aux=entrada.indexOf(" ");
                    temp=entrada.substring(6,aux);
                    if (!temp.equals(Inicio.nombre)) {
                    f.mostrar_((Inicio.hora.format(new Date()))+" ","",Interfaz.VERDE2);
                    f.mostrar(">>> "+f.i18n("iNueva")+" ("+f.i18n("iDesde")+" "+entrada.substring(aux+1)+"): "+temp,"b",Interfaz.VERDE2);

                    if (Conti.ventanaInicio.isVisible() && Inicio.mensajesYa) {if(Inicio.sonido) f.audioTeToca();}
                    }
                }

                else if (comando.equals("mENTRO")) { //Ha entrado alguien
                    // An origin of "-" means none is given, and the shorter text is used.
                    aux=entrada.indexOf(" ");
                    temp=entrada.substring(6,aux);

                    if (!temp.equals(Inicio.nombre)) {
                    f.mostrarInicio_((Inicio.hora.format(new Date()))+" ","",Interfaz.VERDE2);

                    if (!entrada.substring(aux+1).equals("-")) f.mostrarInicio(">>> "+f.i18n("iEntro")+" ("+f.i18n("iDesde")+" "+entrada.substring(aux+1)+"): "+temp,"b",Interfaz.VERDE2);
                    else f.mostrarInicio(">>> "+f.i18n("iEntro")+": "+temp,"b",Interfaz.VERDE2);

                    // The new user is checked against this match's names; a missing array throws
                    // and is caught, leaving enPartida false.
                    boolean enPartida=false; //Si es un jugador de mi partida
                    for (int i=0; i<Inicio.nJug; i++) {
                        try{if(temp.equals(Conti.nombre[i])) enPartida=true;}catch (Exception e){}
                    }

                    // On the start screen only a sound plays. At the table, a player from this
                    // match gets a bold "back in the game" line, and others get a plain line.
                    if (Conti.ventanaInicio.isVisible()) {if (Inicio.sonido && Inicio.mensajesYa) f.audioTeToca();}
                    else if (enPartida) {
                        f.mostrar_((Inicio.hora.format(new Date()))+" ","",Interfaz.VERDE2);
                        f.mostrar(">>> "+temp+" "+f.i18n("iVueltoJuego"),"b",Interfaz.VERDE2);
                        if(Inicio.sonido) f.audioTeToca();
                    }
                    else {
                        f.mostrar_((Inicio.hora.format(new Date()))+" ","",Interfaz.VERDE2);
                        f.mostrar(">>> "+f.i18n("iEntro")+": "+temp,"",Interfaz.VERDE2);
                        if (!entrada.substring(aux+1).equals("-")) f.mostrar("("+f.i18n("iDesde")+" "+entrada.substring(aux+1)+")","",Interfaz.VERDE2);
                    }
                    }
                }

                else if (comando.equals("mENTRA")) { //Ha entrado alguien (femenino)
                    // Same as mENTRO with feminine texts.
                    aux=entrada.indexOf(" ");
                    temp=entrada.substring(6,aux);
                    if (!temp.equals(Inicio.nombre)) {

                    f.mostrarInicio_((Inicio.hora.format(new Date()))+" ","",Interfaz.VERDE2);

                    if (!entrada.substring(aux+1).equals("-")) f.mostrarInicio(">>> "+f.i18n("iEntra")+" ("+f.i18n("iDesde")+" "+entrada.substring(aux+1)+"): "+temp,"b",Interfaz.VERDE2);
                    else f.mostrarInicio(">>> "+f.i18n("iEntra")+": "+temp,"b",Interfaz.VERDE2);

                    boolean enPartida=false; //Si es un jugador de mi partida
                    for (int i=0; i<Inicio.nJug; i++) {
                        try{if(temp.equals(Conti.nombre[i])) enPartida=true;}catch (Exception e){}
                    }

                    if (Conti.ventanaInicio.isVisible()) {if (Inicio.mensajesYa && Inicio.sonido) f.audioTeToca();}
                    else if (enPartida) {
                        f.mostrar_((Inicio.hora.format(new Date()))+" ","",Interfaz.VERDE2);
                        f.mostrar(">>> "+temp+" "+f.i18n("iVueltoJuego"),"b",Interfaz.VERDE2);
                        if(Inicio.sonido) f.audioTeToca();
                    }
                    else {
                        f.mostrar(Inicio.hora.format(new Date())+" >>> "+f.i18n("iEntra")+": "+temp,"",Interfaz.VERDE2);
                        if (!entrada.substring(aux+1).equals("-")) f.mostrar("("+f.i18n("iDesde")+" "+entrada.substring(aux+1)+")","",Interfaz.VERDE2);
                    }
                    }
                }

                else if (comando.equals("mSALE ")) { //Alguien ha salido
                    // The whole text after the command is the name. The user's own departure is
                    // not shown.
                    temp=entrada.substring(6);
                    if (!temp.equals(Inicio.nombre)) {

                    f.mostrarInicio(Inicio.hora.format(new Date())+" <<< "+temp+" "+f.i18n("iSale")+".","",Interfaz.VERDE2);
                    boolean enPartida=false;
                    for (int i=0; i<Inicio.nJug; i++) {
                        try{if(temp.equals(Conti.nombre[i])) enPartida=true;}catch (Exception e){}
                    }
                    if (Conti.ventanaInicio.isVisible()) {
                        if(Inicio.sonido) f.audioTomar();
                    }
                    else if (enPartida) {
                        f.mostrar_((Inicio.hora.format(new Date()))+" ","",Interfaz.VERDE2);
                        f.mostrar("<<< "+temp+" "+f.i18n("iSale"),"b",Interfaz.VERDE2);
                        if(Inicio.sonido) f.audioTomar();
                    }
                    else f.mostrar(Inicio.hora.format(new Date())+" <<< "+temp+" "+f.i18n("iSale"),"",Interfaz.VERDE2);
                    }
                }

                else if (comando.equals("mNUEVP")) { //Nueva partida
                    // The creator's name runs from 8 and [7] decides privacy. A private match is
                    // shown in red to non-premium users.
                    if (!entrada.substring(8).equals(Inicio.nombre)) {
                    privada=entrada.charAt(7)-48==1;
                    f.mostrar(" ");
                    if (privada && Inicio.premium==false) {
                        f.mostrarInicio_((Inicio.hora.format(new Date()))+" ","",Color.RED);
                        f.mostrar2(entrada.substring(8).toUpperCase()+" "+f.i18n("iNuevaPPriv")+" "+(entrada.charAt(7)-48)+" "+
                        f.i18n("iJug").toUpperCase()+".","b",Color.RED);
                    }
                    else if (privada) {
                        f.mostrarInicio_((Inicio.hora.format(new Date()))+" ","",Interfaz.VERDE2);
                        f.mostrar2(entrada.substring(8).toUpperCase()+" "+f.i18n("iNuevaPriv")+" "+(entrada.charAt(7)-48)+" "+
                        f.i18n("iJug").toUpperCase()+".","b",Interfaz.VERDE2);
                    }
                    else {
                        f.mostrarInicio_((Inicio.hora.format(new Date()))+" ","",Interfaz.VERDE2);
                        f.mostrar2(entrada.substring(8).toUpperCase()+" "+f.i18n("iNuevaP")+" "+(entrada.charAt(7)-48)+" "+
                        f.i18n("iJug").toUpperCase()+".","b",Interfaz.VERDE2);
                    }

                    if (Conti.ventanaInicio.isVisible() && Inicio.mensajesYa) {if(Inicio.sonido) f.audioValida();}
                    }
                }

                else if (comando.equals("mNUEVC")) {
                    f.mostrar_((Inicio.hora.format(new Date()))+" ","",Interfaz.VERDE2);
                    f.mostrar(f.i18n("iNuevaC")+" "+entrada.substring(6),"b",Interfaz.VERDE2);

                    if (Conti.ventanaInicio.isVisible() && Inicio.mensajesYa) {if(Inicio.sonido) f.audioValida();}
                }

                else if (comando.equals("mUNIDO")) { //Un usuario se ha unido a una partida
                    // The name is everything after the command. The sound plays only on the start
                    // screen once the opening messages are done.
                    f.mostrarInicio_((Inicio.hora.format(new Date()))+" ","",Interfaz.VERDE2);
                    f.mostrar2(entrada.substring(6)+" "+f.i18n("iUnido")+".","",Interfaz.VERDE2);

                    if (Conti.ventanaInicio.isVisible() && Inicio.mensajesYa) {if(Inicio.sonido) f.audioAviso();}
                }

                else if (comando.equals("mREUNI")) { //Un usuario se ha vuelto a unir
                    // [6] being F picks the feminine text and the name runs from 7. The user's own
                    // name is skipped.
                    if (!entrada.substring(7).equals(Inicio.nombre)) {
                    if (entrada.charAt(6)=='F') f.mostrarInicio(Inicio.hora.format(new Date())+" "+entrada.substring(7)+" "+f.i18n("iReUnida")+".","",Interfaz.VERDE2);
                    else f.mostrarInicio(Inicio.hora.format(new Date())+" "+entrada.substring(7)+" "+f.i18n("iReUnido")+".","",Interfaz.VERDE2);
                    if (Conti.ventanaInicio.isVisible() && Inicio.mensajesYa) {if(Inicio.sonido) f.audioAviso();}
                    }
                }

                else if (comando.equals("mUNI_I")) { //Unido como invitado
                    // The user's own name gets the "you are a guest" text instead of the
                    // third-person notice.
                    if (entrada.substring(6).equals(Inicio.nombre)) f.mostrarInicio(Inicio.hora.format(new Date())+" "+f.i18n("mPartidaInv")+".","",Interfaz.VERDE2);
                    else f.mostrarInicio(Inicio.hora.format(new Date())+" "+entrada.substring(6)+" "+f.i18n("iUnidoInv")+".","",Interfaz.VERDE2);
                    if (Conti.ventanaInicio.isVisible() && Inicio.mensajesYa) {if(Inicio.sonido) f.audioAviso();}
                }

                else if (comando.equals("mUNI_A")) { //Unida como invitada
                    if (entrada.substring(6).equals(Inicio.nombre)) f.mostrarInicio(Inicio.hora.format(new Date())+" "+f.i18n("mPartidaInv-a")+".","",Interfaz.VERDE2);
                    else f.mostrarInicio(Inicio.hora.format(new Date())+" "+entrada.substring(6)+" "+f.i18n("iUnidoInv-a")+".","",Interfaz.VERDE2);
                    if (Conti.ventanaInicio.isVisible() && Inicio.mensajesYa) {if(Inicio.sonido) f.audioAviso();}
                }

                else if (comando.equals("mVUELT")) { //Un usuario ha vuelto al chat
                    if (!entrada.substring(7).equals(Inicio.nombre)) {
                    if (entrada.charAt(6)=='F') f.mostrarInicio(Inicio.hora.format(new Date())+" "+entrada.substring(7)+" "+f.i18n("iVueltoChat-a")+".","",Interfaz.VERDE2);
                    else f.mostrarInicio(Inicio.hora.format(new Date())+" "+entrada.substring(7)+" "+f.i18n("iVueltoChat")+".","",Interfaz.VERDE2);
                    if (Conti.ventanaInicio.isVisible() && Inicio.mensajesYa) {if(Inicio.sonido) f.audioAviso();}
                    }
                }

                else if (comando.equals("mVUE_I")) {
                    // The user's own name gets a plain line in the table chat rather than the
                    // start-screen notice.
                    if (entrada.substring(7).equals(Inicio.nombre)) f.mostrar(f.i18n("iAbandonado")+".");
                    else if (entrada.charAt(6)=='F') f.mostrarInicio(Inicio.hora.format(new Date())+" "+entrada.substring(7)+" "+f.i18n("iAbandono-a")+".","",Interfaz.VERDE2);
                    else f.mostrarInicio(Inicio.hora.format(new Date())+" "+entrada.substring(7)+" "+f.i18n("iAbandono")+".","",Interfaz.VERDE2);
                    if (Conti.ventanaInicio.isVisible() && Inicio.mensajesYa) {if(Inicio.sonido) f.audioAviso();}
                }

                else if (comando.equals("mVUE_A")) {
                    if (entrada.substring(7).equals(Inicio.nombre)) {
                        f.mostrar(f.i18n("iAbandonado")+".");
                        f.mostrarInicio(f.i18n("iVuelve")+".","b",Interfaz.VERDE2);
                    }
                    else if (entrada.charAt(6)=='F') f.mostrarInicio(Inicio.hora.format(new Date())+" "+entrada.substring(7)+" "+f.i18n("iAbandonoV-a")+".","",Interfaz.VERDE2);
                    else f.mostrarInicio(Inicio.hora.format(new Date())+" "+entrada.substring(7)+" "+f.i18n("iAbandonoV")+".","",Interfaz.VERDE2);
                    if (Conti.ventanaInicio.isVisible() && Inicio.mensajesYa) {if(Inicio.sonido) f.audioAviso();}
                }

                else if (comando.equals("mVUE_F")) { //Un usuario ha finalizado su partida
                    // Other users' finished matches get a line with their name; the user's own
                    // name gets nothing.
                    if (!entrada.substring(7).equals(Inicio.nombre)) {
                        f.mostrar(" ");
                        f.mostrarInicio_((Inicio.hora.format(new Date()))+" ","",Interfaz.VERDE2);
                        if (entrada.charAt(6)=='F') f.mostrar2(entrada.substring(7)+" "+f.i18n("iFinalizo-a")+".","",Interfaz.VERDE2);
                        else f.mostrar2(entrada.substring(7)+" "+f.i18n("iFinalizo")+".","",Interfaz.VERDE2);
                    }
                    if (Conti.ventanaInicio.isVisible() && Inicio.mensajesYa) {if(Inicio.sonido) f.audioAviso();}
                }

                else if (comando.equals("mVUE_V")) {
                    if (!entrada.substring(7).equals(Inicio.nombre)) {
                        if (entrada.charAt(6)=='F') f.mostrarInicio(Inicio.hora.format(new Date())+" "+entrada.substring(7)+" "+f.i18n("iFinalizoV-a")+".","",Interfaz.VERDE2);
                        else f.mostrarInicio(Inicio.hora.format(new Date())+" "+entrada.substring(7)+" "+f.i18n("iFinalizoV")+".","",Interfaz.VERDE2);
                    }
                    else { //He finalizado yo
                        // When this user finishes without premium, a page is shown unless
                        // premiumHasta is -1, and the join countdown starts again as after login.
                        if (Inicio.premium==false) {
                            if(Inicio.premiumHasta != -1) f.mostrarWeb("http://www.cartas.example/iframe.php?file=noPremium.html");
                            if (Inicio.promo==false && Inicio.promo2==false) {
                                PanelDatos.cuenta=Inicio.cuentaInicial; //Avisar de cuándo estará disponible
                                PanelDatos.boton.setForeground(Color.RED);
                                if (PanelDatos.cuenta%60 < 10) PanelDatos.boton.setText(f.i18n("iEspera")+" "+PanelDatos.cuenta/60+":0"+PanelDatos.cuenta%60);
                                else PanelDatos.boton.setText(f.i18n("iEspera")+" "+PanelDatos.cuenta/60+":"+PanelDatos.cuenta%60);
                                PanelDatos.objTimer = new Timer(1000, new PanelDatos.Contador());
                                PanelDatos.objTimer.start();
                            }
                        }
                        PanelChat.mostrar("");
                    }
                    if (Conti.ventanaInicio.isVisible() && Inicio.mensajesYa) {if(Inicio.sonido) f.audioAviso();}
                }

                else if (comando.equals("mVUE_X")) {
                    // Same as mVUE_F with an extra closing phrase added.
                    if (!entrada.substring(7).equals(Inicio.nombre)) {
                        f.mostrar(" ");
                        f.mostrarInicio_((Inicio.hora.format(new Date()))+" ","",Interfaz.VERDE2);
                        if (entrada.charAt(6)=='F') f.mostrar2(entrada.substring(7)+" "+f.i18n("iFinalizo-a")+". "+f.i18n("iUnica")+".","",Interfaz.VERDE2);
                        else f.mostrar2(entrada.substring(7)+" "+f.i18n("iFinalizo")+". "+f.i18n("iUnico")+".","",Interfaz.VERDE2);
                    }
                    if (Conti.ventanaInicio.isVisible() && Inicio.mensajesYa) {if(Inicio.sonido) f.audioAviso();}
                }

                else if (comando.equals("REINIC")) { //Reiniciar el estado del cliente
                    // Clears the match state the same way the constructor does and then tells the
                    // server with FINPDA6.
                    inicializarVariables();
                    f.enviar("FINPDA6");
                }

                else if (comando.equals("mVALID")) { //Un jugador declara
                    // [6] being F picks the feminine text and the name runs from 7.
                    if (entrada.charAt(6)=='F') f.mostrar(Interfaz.colorMensaje, "**** "+f.i18n("mLaJugadora")+" "+entrada.substring(7)+" "+f.i18n("mDeclara")+".");
                    else f.mostrar(Interfaz.colorMensaje, "**** "+f.i18n("mElJugador")+" "+entrada.substring(7)+" "+f.i18n("mDeclara")+".");
                    if (Inicio.sonido) f.audioAviso();
                }

                else if (comando.equals("mPISAD")) { //Pisada
                    f.mostrar(Interfaz.colorMensaje, "### "+f.i18n("mPisada")+".");
                }

                else if (comando.equals("mNOINV")) {
                    f.mostrar("----- "+f.i18n("mNoInv")+".");
                }

                else if (comando.equals("mUNINV")) {
                    // The user's own name gets the only-guest text. Any other name is shown after
                    // the generic one.
                    if (entrada.substring(6).equals(Inicio.nombre)) f.mostrar("----- "+f.i18n("mInvUnico")+".");
                    else f.mostrar("----- "+f.i18n("mSoloUnInv")+": "+entrada.substring(6));
                }

                else if (comando.equals("mSGINV")) {
                    f.mostrar("----- "+f.i18n("mInvSig")+": "+entrada.substring(6));
                }

                else if (comando.equals("mVERNO")) { //Un jugador tiene una versión no actualizada
                    // The name of the player with the outdated version is everything after the
                    // command.
                    f.mostrar(entrada.substring(6)+" "+f.i18n("mNuevoJugError")+".","",Interfaz.BURDEOS);
                    if (Conti.ventanaInicio.isVisible() && Inicio.mensajesYa) {if(Inicio.sonido) f.audioAviso();}
                }

                else if (comando.equals("mYACON")) { //Un jugador ya estaba dentro
                    // Raises the active count. [6] being F picks the feminine text, [7] is the
                    // seat shown and the name runs from 8.
                    Conti.nAct++;
                    if (entrada.charAt(6)=='F') f.mostrar(entrada.substring(8)+" "+f.i18n("iYaDentro-a")+" "+(entrada.charAt(7)-48)+".","i");
                    else f.mostrar(entrada.substring(8)+" "+f.i18n("iYaDentro")+" "+(entrada.charAt(7)-48)+".","i");
                    if (Conti.ventanaInicio.isVisible() && Inicio.mensajesYa) {if(Inicio.sonido) f.audioAviso();}
                }

                else if (comando.equals("mACCON")) { //Un jugador acaba de entrar
                    // Raises the active count. [6] is the seat shown, and the text form follows
                    // this user's own Inicio.F rather than the arriving player's.
                    Conti.nAct++;
                    if (Inicio.F) f.mostrar(entrada.substring(7)+" "+f.i18n("mAcabaEntrar")+". "+f.i18n("iTocado-a")+" "+(entrada.charAt(6)-48)+".");
                    else f.mostrar(entrada.substring(7)+" "+f.i18n("mAcabaEntrar")+". "+f.i18n("iTocado")+" "+(entrada.charAt(6)-48)+".");

                    if (Conti.ventanaInicio.isVisible() && Inicio.mensajesYa) {if(Inicio.sonido) f.audioAviso();}
                }

                else if (comando.equals("mJUDT1")) { //Juego detenido esperando a que vuelva alguien
                    // The text after the command names who is being waited for.
                    f.mostrar(Inicio.hora.format(new Date())+" "+f.i18n("mJuegoDetEsperando")+" "+entrada.substring(6)+" "+f.i18n("mVuelva")+".");
                    if (Inicio.sonido) f.audioAviso();
                }

                else if (comando.equals("mJUDT2")) { //Juego detenido esperando a que entre alguien
                    f.mostrar(Inicio.hora.format(new Date())+" "+f.i18n("mJuegoDetEsperando")+" "+entrada.substring(6)+" "+f.i18n("mEntre")+".");
                    if (Inicio.sonido) f.audioAviso();
                }

                else if (comando.equals("mLENTP")) { //Aviso de conexión lenta
                    // ECOECO is sent back before anything is shown. [6] equal to this client's id
                    // means this client is the slow one. This variant always sounds, while mLENTA
                    // sounds only on the start screen.
                    f.enviar("ECOECO");
                    f.mostrar_((Inicio.hora.format(new Date()))+" ","");
                    if (entrada.charAt(6)-48==Conti.id) f.mostrar(f.i18n("mTuLento")+".","b");
                    else f.mostrar(f.i18n("mConDe").toUpperCase()+" "+entrada.substring(7)+" "+f.i18n("mLenta")+".","b");
                    if (Inicio.sonido) f.audioAviso();
                }

                else if (comando.equals("mLENTA")) { //Aviso de conexión lenta
                    f.enviar("ECOECO");
                    f.mostrar_((Inicio.hora.format(new Date()))+" ","");
                    if (entrada.charAt(6)-48==Conti.id) f.mostrar(f.i18n("mTuLento")+".","b");
                    else f.mostrar(f.i18n("mConDe").toUpperCase()+" "+entrada.substring(7)+" "+f.i18n("mLenta")+".","b");

                    if (Conti.ventanaInicio.isVisible() && Inicio.mensajesYa) {if(Inicio.sonido) f.audioAviso();}
                }


                else if (comando.equals("mCAN_P")) { //Partida cancelada
                    // [6] is the reason digit. Next comes a token up to the first space whose
                    // first character marks F, and after it a label token and the scores.
                    // "mCAN_P2Fu1 - 10 5" gives reason 2, name "u1", feminine text, and prints "
                    // 10 5".
                    auxId = entrada.charAt(6)-48; aux=entrada.indexOf(' '); //Motivo
                    temp2=entrada.substring(7,aux); entrada=entrada.substring(aux+1);
                    aux=entrada.indexOf(' ');
                    temp=entrada.substring(0,aux);
                    f.mostrar2("","",Interfaz.VERDE2);
                    f.mostrarInicio_((Inicio.hora.format(new Date()))+" ","",Interfaz.VERDE2);
                    f.mostrar2_(f.i18n("iCancelada").toUpperCase(),"b",Interfaz.VERDE2);
                    // Reason 0 skips the reason line. An F prefix adds "a" to the key, so reason 2
                    // reads iMotivo2a.
                    if (auxId>0) {
                        if (temp2.charAt(0)=='F') f.mostrar2(": "+temp2.substring(1)+
                        " "+f.i18n("iMotivo"+auxId+"a"),"",Interfaz.VERDE2);
                        else f.mostrar2(": "+temp2.substring(1)+
                        " "+f.i18n("iMotivo"+auxId),"",Interfaz.VERDE2);
                    }
                    f.mostrarInicio_((Inicio.hora.format(new Date()))+" ","",Interfaz.VERDE2);
                    // A label of "-" prints the scores without a label. Any other label becomes
                    // the i18n key "m" plus the label.
                    if (!temp.equals("-")) f.mostrar2(f.i18n("iPunt")+": "+f.i18n("m"+temp)+" "+entrada.substring(aux),"",Interfaz.VERDE2);
                    else f.mostrar2(f.i18n("iPunt")+": "+entrada.substring(aux),"",Interfaz.VERDE2);

                    f.mostrar2("","",Interfaz.VERDE2);
                    if (Conti.ventanaInicio.isVisible() && Inicio.mensajesYa) {if(Inicio.sonido) f.audioValida();}
                }

                else if (comando.equals("mFIN_P")) { //Partida acabada
                    // [6] is the number of players. The winner runs from 7 up to the first space
                    // and the rest is shown in parentheses.
                    f.mostrar2("","",Interfaz.VERDE2);
                    f.mostrarInicio_((Inicio.hora.format(new Date()))+" ","",Interfaz.VERDE2);
                    f.mostrar2(f.i18n("iAcaba").toUpperCase()+" "+(entrada.charAt(6)-48)+" "+
                    f.i18n("iJugAcaba").toUpperCase(),"b",Interfaz.VERDE2);
                    aux=entrada.indexOf(' ');
                    f.mostrarInicio_((Inicio.hora.format(new Date()))+" ","",Interfaz.VERDE2);
                    f.mostrar2(entrada.substring(7,aux)+" "+f.i18n("mHaGanado")+" ("+entrada.substring(aux+1)+")","",Interfaz.VERDE2);
                    f.mostrar2("","",Interfaz.VERDE2);
                    if (Conti.ventanaInicio.isVisible() && Inicio.mensajesYa) {if(Inicio.sonido) f.audioValida();}
                }

                else if (comando.equals("mPFIN ")) { //Fin de partida sin continuación
                    // Only shows the end-of-match notice, and changes no state.
                    f.mostrar(" ");
                    f.mostrar_((Inicio.hora.format(new Date()))+" ","");
                    f.mostrar(f.i18n("mPartidaFin"),"b");
                    f.mostrar(f.i18n("mNoJug"));
                    f.mostrar(" ");
                }

                else if (comando.equals("mCIERR")) { //Un jugador ha cerrado su ventana
                    // [6] being F picks the feminine text and the name runs from 7, in upper case.
                    if (entrada.charAt(6)=='F') f.mostrar(Inicio.hora.format(new Date())+" "+entrada.substring(7).toUpperCase()+" "+f.i18n("mCerradoVentana-a")+".");
                    else f.mostrar(Inicio.hora.format(new Date())+" "+entrada.substring(7).toUpperCase()+" "+f.i18n("mCerradoVentana")+".");
                    if (Inicio.sonido) f.audioAviso();
                }

                else if (comando.equals("mOTRAV")) { //Se ha abierto otra ventana con el mismo usuario: se cierra ésta
                    // Another window has taken this user's session. Input is blocked, the start
                    // window comes back, and after 150 seconds the process exits.
                    PanelDatos.inactivarBotones();
                    PanelDatos.listaPartidas.setEnabled(false); PanelDatos.boton.setEnabled(false);
                    try{Conti.ventana.setVisible(false);} catch (Exception e){}
                    Conti.ventanaInicio.setVisible(true);
                    Cliente.conectado=false;
                    f.mostrar(" ");
                    f.mostrar_((Inicio.hora.format(new Date()))+" ","");
                    f.mostrar(f.i18n("mTeOtraVentana")+".","b");
                    f.mostrar(" ");
                    f.audioStop();
                    if (Inicio.sonido) f.audioError();
                    try {Conti.temporizador.stop();}catch (Exception e) {;}
                    f.esperar(150000);
                    System.exit(1234);
                }

                else if (comando.equals("mYAESP")) { //Ya estaba conectado y a la espera de jugar
                    // Clears conectado, but the 60-second pause and System.exit stop the process
                    // before the loop checks it.
                    Cliente.conectado=false; //Dejar de ejecutar el bucle principal
                    f.mostrar(" ");
                    if (Inicio.F) f.mostrar(f.i18n("iEsperando-a"));
                    else f.mostrar(f.i18n("iEsperando"));
                    if (Inicio.jKey.equals("")) f.mostrar(f.i18n("iAvisales"));
                    else f.mostrar(f.i18n("iAvisaDiles"));
                    f.audioStop();
                    if (Inicio.sonido) f.audioError();
                    try {Conti.temporizador.stop();} catch (Exception e) {}
                    f.esperar(60000);
                    System.exit(1235);
                }

                else if (comando.equals("mYAINV")) { //Ya estaba conectado como invitado
                    f.mostrar(" ");
                    if (Inicio.F) f.mostrar(f.i18n("iYaInv-a"));
                    else f.mostrar(f.i18n("iYaInv"));
                    f.audioStop();
                    if (Inicio.sonido) f.audioError();
                    try {Conti.temporizador.stop();}catch (Exception e) {;}
                    f.esperar(60000);
                    System.exit(1236);
                }

                else if (comando.equals("mPCERR")) { //Partida cerrada
                    // Unlike the branches around it, this one does not exit here. Clearing
                    // conectado ends the loop and run then reaches System.exit(1000).
                    Cliente.conectado=false; //Dejar de ejecutar el bucle principal
                    f.mostrar(" ");
                    f.mostrar(f.i18n("iPartidaCerrada"));
                    f.mostrar(f.i18n("iEntraDeNuevo"));
                    f.audioStop();
                    if (Inicio.sonido) f.audioError();
                    try{Conti.ventana.setVisible(false);} catch (Exception e){}
                    Conti.ventanaInicio.setVisible(true);
                }

                else if (comando.equals("mLGOFF")) { //Desconexión por inactividad
                    // Reached through the idle countdown or from the server. The message stays
                    // readable for 30 minutes before the process exits.
                    Cliente.conectado=false; //Dejar de ejecutar el bucle principal
                    f.mostrar(" ");
                    f.mostrar(Inicio.hora.format(new Date())+" "+f.i18n("mInactivo")+".");
                    f.mostrar(f.i18n("mSiQuieres")+".","b");
                    // The logo is shown only if the table window exists and is visible. Any
                    // exception is swallowed so that the exit still happens.
                    try{if(Conti.ventana.isVisible()) {Mesa.mostrarLogo=true; Interfaz.repintarMesa();}}catch(Exception e){}
                    f.audioStop();
                    if (Inicio.sonido) f.audioError();
                    try {Conti.temporizador.stop();} catch (Exception e) {}
                    f.esperar(1800000);
                    System.exit(1239);
                }

                else if (comando.equals("mCTCUP")) { //Partida de copa
                    // A cup match turns on and enables the cup option and its help item.
                    Menu.opciones[3].setState(true);
                    Menu.opciones[3].setEnabled(true);
                    Menu.ayuda[5].setEnabled(true);

                    // [12] is the phase index into Conti.fase. cupId is the text "20", characters
                    // 8 and 9, a hyphen, then characters 10 and 11.
                    Conti.cup = entrada.charAt(12)-48; //Fase
                    Conti.cupId = "20"+
                        entrada.charAt(8)   +
                        entrada.charAt(9)   +
                        "-"+
                        entrada.charAt(10)  +
                        entrada.charAt(11);

                    f.mostrar_(f.i18n("mCup")+" "+ Conti.cupId +".","b",Interfaz.colorChat);
                    f.mostrar(f.i18n(Conti.fase[Conti.cup])+".","",Interfaz.colorChat);
                    f.mostrar(" ");
                }

                else if (comando.equals("m0CHAT")) { //Nadie con quien chatear en la partida
                    if(Inicio.sonido) f.audioError();
                    // Game 7 means the match is over, so the hint says to close rather than to
                    // wait for players to return.
                    if (Conti.juego==7) {
                        f.mostrar_(f.i18n("mNadiePart")+"... ","i");
                        f.mostrar(f.i18n("mCierra")+".");
                    }
                    else {
                        f.mostrar(f.i18n("mNadiePart")+"... ","i");
                        f.mostrar(f.i18n("mEsperaVuelvan")+".");
                    }
                }

                else if (comando.equals("m0CHIN")) { //Nadie con quien chatear en la pantalla de inicio
                    // Plays the error sound and tells the user to wait for someone to join.
                    if(Inicio.sonido) f.audioError();
                    f.mostrar_(f.i18n("iNadie")+"... ","i");
                    f.mostrar(f.i18n("iEsperaEntre")+".");
                }

                else {
                    // Any unmatched command is shown as raw text, including the command letters.
                    f.mostrar(entrada); //Comando desconocido
                }
            }//while(Cliente.conectado)

        }

        catch (IllegalMonitorStateException ie) {
            // Reports the failure on screen, to standard error and to the server as CERRAR2 with
            // the user's name. After a 22-second pause the chat input is locked and run falls
            // through to the exit.
            Cliente.conectado=false;
            ie.printStackTrace();
            System.err.println("EXCEPCIÓN EN WAIT (HiloConti): "+ie);
            f.mostrar(" ");
            f.mostrar("EXCEPCIÓN EN WAIT (21, HiloConti): "+ie);
            f.mostrar(f.i18n("mEntraDeNuevo")+"...");
            f.enviar("CERRAR2Error21 en el jugador "+Inicio.nombre+": "+ie);
            f.esperar(22222);
            try{
                Mensajes.mensaje.setEnabled(false);
                Mensajes.enviar.setEnabled(false);
            }
            catch(Exception e) {}
        }
        catch (NullPointerException npe) {
            // Same reporting path as above with code 22, plus the error sound after the pause.
            Cliente.conectado=false;
            npe.printStackTrace();
            System.err.println("EXCEPCIÓN NPE NO RECOGIDA EN EL CÓDIGO (HiloConti): "+npe);
            System.err.println(npe.toString());
            f.mostrar(f.i18n("mErrorInesp")+" (22): "+npe);
            f.mostrar(f.i18n("mEntraDeNuevo")+"...");
            f.enviar("CERRAR2Error22 en el jugador "+Inicio.nombre+": "+npe.toString());
            f.esperar(22222);
            f.sonidoError();
            try{
                Mensajes.mensaje.setEnabled(false);
                Mensajes.enviar.setEnabled(false);

            }
            catch(Exception e) {}
        }
        catch (Exception ex) {
            // Same path with code 23. The three extra blank sends follow the report before the
            // pause.
            Cliente.conectado=false;
            ex.printStackTrace();
            System.err.println("EXCEPCIÓN NO RECOGIDA EN EL CÓDIGO (HiloConti): "+ex);
            f.mostrar(" ");
            f.mostrar(f.i18n("mErrorInesp")+" (23): "+ex);
            f.mostrar(f.i18n("mEntraDeNuevo")+"...");
            f.enviar("CERRAR2Error23 en el jugador "+Inicio.nombre+": "+ex.toString());
            f.enviar(" ");f.enviar(" ");f.enviar(" ");
            f.esperar(22222);
            try{
                Mensajes.mensaje.setEnabled(false);
                Mensajes.enviar.setEnabled(false);
            }
            catch(Exception e) {
            }
        }

        // Reached when the loop ends normally or after any of the three handlers, so once run
        // returns the process always exits.
        System.exit(1000);

    }//run()

}
