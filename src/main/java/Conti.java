/**
 * Starts the client and holds the static state shared by the other classes: windows, the incoming
 * message queue, player data, the current game index and the turn flags. main shows the start
 * window and launches HiloInicio, which fetches the server address and logs in. It then creates
 * the Cliente connection and starts HiloConti once connected. While connected, it sends a new-game
 * or join request each time the player's choices are loaded, then waits for the game or the
 * choices to end. When the connection drops, main disables every control, plays error sounds, and
 * exits after 3600000 ms, which is one hour.
 */
public class Conti{

  static final String version="6.1",
    URLClaveJuego="http://www.juego-cartas.example/cool/claves/clave62",
    URLLogoBajadas="http://www.juego-cartas.example/cool/logo.png",
    segCode="C0N71",
    copyright="© 2005, 2021  -  www.juego-cartas.example  -  soporte@juego-cartas.example",
    mesUltVer="nEne",
    anyoUltVer="2021";

// VENTANAS, BUCLES Y VARIABLES ESTÁTICAS IMPORTANTES

  static Cliente cliente;
  static Inicio ventanaInicio;
  static Interfaz ventana, ventanaNull;

  /**
   * juegos and juegosL have seven entries each. main's wait loop keeps waiting while juego is
   * below 7.
   */
  static int id=0, juego=-1;
  static String[] nombre, avatar;
  static boolean cerrarJuego=false;
  static final String[] juegos={"mTT", "mTE", "mEE", "mTTT", "mTET", "mETE", "mEEE"},
    juegosL={"mTTtxt", "mTEtxt", "mEEtxt", "mTTTtxt", "mTETtxt", "mETEtxt", "mEEEtxt"};

  static boolean claveValidada=false;

  static HiloConti hiloConti;
  static String temporal="";
  static HiloTemporizador temporizador;

  /**
   * Cliente's reader thread fills this queue with messages whose prefix has been stripped.
   */
  static java.util.Queue<String> bufferEntrada=new java.util.LinkedList<>();

  static int cup=-1;
  static String cupId="";
  static final String[] fase={"mFinal", "mConsol", "mSemif", "mCuartos", "mOctavos", "mRonda4", "mRonda3", "mRonda2", "mRonda1", "mExhib"};

  static boolean tocaSoltar=false;
  static boolean bajando=false;
  static boolean validando=false;
  static boolean anulando=false;
  static boolean sinValidar=false;
  static boolean validacionEnviada=false;
  static boolean pisada=false;
  static boolean hiloDescartarseOn=false;
  static boolean cartaRobable=false;
  static boolean hasPedidoRobarContra=false;
  static boolean enJuego=false;
  static boolean partidaIniciada=false;

  /**
   * Cliente compares this value with id to decide whether to show the reconnect message.
   */
  static int idAbandona=8;

  static int nAct=0, nInv=0;

// MÉTODO MAIN. Aquí es donde comienza la ejecución del programa

  public static void main(String[] args)throws java.io.IOException{
    ventanaInicio=new Inicio();
    while(!Inicio.cargadoTodo)
      f.esperar(250);
    ventanaInicio.setVisible(true);
    ventanaInicio.toFront();
    if(Inicio.musicaInicio)
      f.audioInicio();
    PanelChat.mensaje.requestFocusInWindow();
    // HiloInicio must start before Cliente, because the Cliente constructor blocks until
    // HiloInicio sets Inicio.claveVerOK.
    new HiloInicio();
    try{cliente=new Cliente();}
    catch(java.io.IOException ex){
      while(!Inicio.cargadoTodo)
        f.esperar(100);
      Cliente.conectado=false;
      PanelChat.mostrar("");
      PanelChat.mostrar(f.i18n("e3a"),"b");
      PanelChat.mostrar(f.i18n("e3b"));
      f.sonidoError();
      f.esperar(500);
      f.sonidoError();
      f.esperar(30000);
      System.exit(101);
      }
    catch(Exception ex){ex.printStackTrace();}
    while(!Cliente.conectado)
      f.esperar(10);
    // HiloConti is created only after the socket is open.
    hiloConti=new HiloConti();
    while(!Inicio.login&&Cliente.conectado)
      f.esperar(100);
    while(!PanelDatos.partidasCargadas&&Cliente.conectado)
      f.esperar(50);
    // Each pass clears datosCargados, waits for the player's choices, and then sends one request.
    // With nJug 4, for example, the request starts with "P_NEW 4" followed by jKey. Otherwise it
    // sends "P_JOIN" followed by partidaId.
    while(Cliente.conectado){
      Inicio.datosCargados=false;
      while(!Inicio.datosCargados&&Cliente.conectado)
        f.esperar(100);
      f.mostrar(" ");
      if(Inicio.nuevaPartida&&Cliente.conectado)
        f.enviar("P_NEW "+Inicio.nJug+Inicio.jKey);
      else if(Cliente.conectado)
        f.enviar("P_JOIN"+Inicio.partidaId);
      // Waits until juego reaches 7 or more, the loaded data is cleared, or the connection drops.
      while(juego<7&&Inicio.datosCargados&&Cliente.conectado)
        f.esperar(500);
      PanelDatos.activarBotones();
      }
    // ventana may still be null if no game window was ever created, and the catch covers that
    // case.
    try{
      if(ventana.isVisible()){
        Bajadas.inicializar();
        Mesa.mostrarLogo=true;
        Interfaz.repintarMesa();
        Interfaz.repintarMano();
        }}
    catch(NullPointerException e){}
    try{temporizador.stop();}
    catch(NullPointerException e){}
    // Everything below runs only after the connection is gone.
    Cliente.conectado=false;
    f.mostrar(" ");
    f.mostrar(f.i18n("mConexionCerrada"));
    f.mostrar(" ");
    PanelDatos.inactivarBotones();
    PanelDatos.bienvenido.setText("                           ");
    PanelDatos.listaPartidas.setEnabled(false);
    PanelDatos.boton.setEnabled(false);
    PanelDatos.botonDonar.setEnabled(false);
    PanelDatos.botonES.setEnabled(false);
    PanelDatos.botonEN.setEnabled(false);
    PanelDatos.botonVA.setEnabled(false);
    PanelChat.mostrarLista("");
    PanelChat.mensaje.setEnabled(false);
    PanelChat.boton.setEnabled(false);
    PanelChat.botonSmiley.setEnabled(false);
    f.sonidoError();
    f.esperar(500);
    f.sonidoError();
    f.esperar(3600000);
    System.exit(0);
    }
  }
