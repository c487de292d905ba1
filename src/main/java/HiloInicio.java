/**
 * Runs the startup sequence on its own thread. It first refuses screens narrower than 1024 pixels.
 * It then reads a text file from Conti.URLClaveJuego, whose first line is the server address and
 * whose next three lines carry messages, and sets Inicio.claveVerOK so that Cliente may connect.
 * Once connected, it sends a PASSWD line carrying either the stored name and 32-character key or
 * "0". With stored credentials it waits for Conti.claveValidada, then logs in, exits, or enables
 * the register and change buttons. Each download failure shows localized errors, sounds twice,
 * waits 30 seconds and exits with its own code.
 */
public final class HiloInicio implements Runnable{

// MÉTODOS RUN

  private volatile Thread hilo;

  public HiloInicio(){
    start();
    }

  public final void start(){
    hilo=new Thread(this);
    hilo.start();
    }

  public final void stop(){
    hilo=null;
    }

  public final void run(){
  // Verificar resolución horizontal
    if(Inicio.resHoriz<1024){
      // The screen is too narrow, so this marks the client disconnected, shows the reason in red,
      // and exits after one minute.
      Interfaz.audioInicio.stop();
      Cliente.conectado=false;
      PanelChat.mostrar("");
      PanelChat.mostrar(f.i18n("iResH"),"b",java.awt.Color.RED);
      PanelChat.mostrar(f.i18n("iResCambia"),"b",java.awt.Color.RED);
      f.sonidoError();
      f.esperar(500);
      f.sonidoError();
      f.esperar(60000);
      System.exit(-1024);
      }
  // Cargar parámetros de conexión
    try{
      // Conectando...
      PanelChat.mostrar(f.i18n("iConectando")+". "+f.i18n("iEsperaPF")+"...");
      // Line order matters: the server address comes first, then the three message lines.
      java.net.URL pagina=new java.net.URL(Conti.URLClaveJuego);
      java.io.BufferedReader tempBuf=new java.io.BufferedReader(new java.io.InputStreamReader(pagina.openStream()));
      Cliente.ipServidor=tempBuf.readLine();
      // substring(4) drops the first four characters of each line; for example, "abcdHello" yields
      // "Hello". A missing or too-short line throws and ends in the generic catch below, which
      // exits with -8999.
      aux=tempBuf.readLine();Inicio.mensajeES=aux.substring(4);
      aux=tempBuf.readLine();Inicio.mensajeEN=aux.substring(4);
      aux=tempBuf.readLine();Inicio.mensajeVA=aux.substring(4);
      tempBuf.close();
      }
    catch(java.net.MalformedURLException e){
      // A malformed address exits with -8997 in the next case's place, -8996 here.
      e.printStackTrace();
      Interfaz.audioInicio.stop();
      while(!Inicio.cargadoTodo)
        f.esperar(100);
      Conti.ventanaInicio.setVisible(true);
      Cliente.conectado=false;
      f.mostrar(f.i18n("e0a"),"b");
      f.mostrar(" ");
      f.mostrar(f.i18n("e0b"));
      f.mostrar(f.i18n("e0c"));
      f.mostrar(" ");
      f.sonidoError();
      f.esperar(500);
      f.sonidoError();
      f.esperar(30000);
      System.exit(-8996);
      }
    catch(java.net.UnknownHostException e){
      e.printStackTrace();
      Interfaz.audioInicio.stop();
      while(!Inicio.cargadoTodo)
        f.esperar(100);
      Conti.ventanaInicio.setVisible(true);
      Cliente.conectado=false;
      f.mostrar(f.i18n("e0a"),"b");
      f.mostrar(" ");
      f.mostrar(f.i18n("e0b"));
      f.mostrar(f.i18n("e0c"));
      f.mostrar(" ");
      f.sonidoError();
      f.esperar(500);
      f.sonidoError();
      f.esperar(30000);
      System.exit(-8997);
      }
    catch(java.io.FileNotFoundException e){
      // A missing file on the server shows the e1 messages and exits with -8998.
      Interfaz.audioInicio.stop();
      while(!Inicio.cargadoTodo)
        f.esperar(100);
      Conti.ventanaInicio.setVisible(true);
      Cliente.conectado=false;
      f.mostrar(f.i18n("e1a"),"b");
      f.mostrar(" ");
      f.mostrar(f.i18n("e1b"));
      f.mostrar(f.i18n("e1c"));
      f.mostrar(" ");
      f.sonidoError();
      f.esperar(500);
      f.sonidoError();
      f.esperar(30000);
      System.exit(-8998);
      }
    catch(Exception e){
      Interfaz.audioInicio.stop();
      e.printStackTrace();
      while(!Inicio.cargadoTodo)
        f.esperar(100);
      Conti.ventanaInicio.setVisible(true);
      f.mostrar(f.i18n("e1a"),"b");
      f.mostrar(" ");
      f.mostrar(f.i18n("e1b"));
      f.mostrar(f.i18n("e1c"));
      f.mostrar(" ");
      f.sonidoError();
      f.esperar(500);
      f.sonidoError();
      f.esperar(30000);
      System.exit(-8999);
      }
    // Releases the Cliente constructor, which has been waiting for ipServidor.
    Inicio.claveVerOK=true;
    while(!Cliente.conectado)
      f.esperar(100);
  // Enviar version y clave
    if(!Inicio.nombre.equals("")&&Inicio.clave.length()==32){
      // For example, the name "Ana" produces "PASSWD", the version, " 3Ana", and then the key. The
      // length prefix marks where the name ends and the 32-character key begins.
      f.enviar("PASSWD"+Conti.version+" "+Inicio.nombre.length()+Inicio.nombre+Inicio.clave);
  // Esperar respuesta del servidor
      while(!Conti.claveValidada)
        f.esperar(50);
      // The flag is reset so that a later validation waits again instead of passing straight
      // through.
      Conti.claveValidada=false;
      // A key that is still non-empty after validation counts as a successful login.
      if(!Inicio.clave.equals("")){
        Inicio.login=true;
        PanelDatos.mostrarMensBienv();
        }
      else if(Inicio.avatar.equals("NPExcept")){
        // The avatar value "NPExcept" ends the session; after 30 seconds the program exits with
        // -304.
        Cliente.conectado=false;
        f.mostrar(f.i18n("e0a"));
        f.mostrar(f.i18n("iEntraDeNuevo"));
        Inicio.login=false;
        PanelDatos.inactivarBotones();
        f.sonidoError();
        Cliente.conectado=false;
        f.esperar(30000);
        System.exit(-304);
        }
      else{
        // Otherwise the player is greeted and invited to log in or register.
        Inicio.login=false;
        f.esperar(1500);
        PanelChat.mostrar(" ");
        if(Inicio.F)
          PanelChat.mostrar(f.i18n("iBienvenidaVers")+" "+Conti.version);
        else
          PanelChat.mostrar(f.i18n("iBienvenidoVers")+" "+Conti.version);
        PanelChat.mostrar(f.i18n("iIntroUPoNuevo"),"b");
        PanelDatos.botonRegEd.setEnabled(true);
        PanelDatos.botonCambiar.setEnabled(true);
        }}
    else{
      // A name length of 0 sends no credentials.
      f.enviar("PASSWD"+Conti.version+" 0");
      Inicio.login=false;
      f.esperar(250);
      // After a 250 ms pause, the greeting appears only if the server has not closed the
      // connection.
      if(Cliente.conectado){
        PanelChat.mostrar("");
        if(Inicio.F)
          PanelChat.mostrar(f.i18n("iBienvenidaVers")+" "+Conti.version);
        else
          PanelChat.mostrar(f.i18n("iBienvenidoVers")+" "+Conti.version);
        PanelChat.mostrar(f.i18n("iIntroUPoNuevo"),"b");
        PanelDatos.botonRegEd.setEnabled(true);
        PanelDatos.botonCambiar.setEnabled(true);
        }}
    }

// VARIABLES DE INSTANCIA

  private String aux;
  }
