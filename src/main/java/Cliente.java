/**
 * Opens the TCP connection to the game server and reads from it on a background thread. The
 * constructor waits until HiloInicio has stored the server address and set Inicio.claveVerOK,
 * connects, and sends a greeting that starts with Conti.segCode. run then reads UTF messages while
 * connected. It answers echo probes and strips the prefix from all other prefixed messages before
 * queuing them in Conti.bufferEntrada. The connection state lives in static fields that the rest
 * of the program polls. A closed stream or socket error ends the loop, and a socket error also
 * disables chat input and plays error sounds.
 */
public final class Cliente implements Runnable{

// CONSTRUCTOR

  public Cliente()throws java.io.IOException{
    // Connecting before HiloInicio fills ipServidor would use the empty default address.
    while(!Inicio.claveVerOK)
      f.esperar(100);
    try{
      s=new java.net.Socket(ipServidor, 23176);
      out=new java.io.DataOutputStream(s.getOutputStream());
      out.writeUTF(Conti.segCode+"oniomlg"+Conti.version+"  ");
      in=new java.io.DataInputStream(s.getInputStream());
      conectado=true;
      }
    catch(java.net.UnknownHostException ex){ex.printStackTrace();throw ex;}
    // The reader thread starts only after in and out are assigned, because run reads from in at
    // once.
    start();
    }

// MÉTODOS RUN

  private volatile Thread hilo;

  public final void start(){
    hilo=new Thread(this);
    hilo.start();
    }

  public final synchronized void run(){
    String aux;
    while(conectado){
        try {
          aux=in.readUTF();
          if(aux==null||!conectado)
            f.esperar(100);
          else if(aux.length()>5&&aux.substring(0, 5).equals(Conti.segCode)){
            // Strips the five-character prefix. Messages without it, or only five characters long,
            // are ignored. For example, segCode+"ECOECO" becomes "ECOECO" and is answered with
            // "ECOREC".
            aux=aux.substring(5);
            if(aux.equals("ECOECO"))
              f.enviarSiJug("ECOREC");
            else if(!aux.equals("ECOREC")){
              // Only non-echo payloads reach the shared queue, because "ECOREC" replies are
              // dropped here.
              Conti.bufferEntrada.add(aux);
              if(Inicio.archivarSalida)
                System.out.println(f.now()+" >>> "+aux);
              }
            // Any prefixed message, echoes included, refreshes the last-receive time and asks the
            // timer to restart.
            HiloConti.tUltRecepcion=System.currentTimeMillis();
            try{Conti.temporizador.reiniciar=true;}
            catch(Exception e){}
            }
          }
        catch(java.net.SocketTimeoutException ex){}
        catch(java.io.EOFException ex){conectado=false;} // El servidor cerró la conexión
        catch(java.net.SocketException se){
          // Ending the loop here makes Conti.main and HiloInicio, which poll conectado, leave
          // their wait loops.
          conectado=false;
          try{
            if(!Conti.ventanaInicio.isVisible()&&Conti.ventana.isVisible()){
              Mesa.mostrarLogo=true;
              Interfaz.repintarMesa();
              }
            }
          catch(Exception e){}
          try{Conti.temporizador.stop();}
          catch(Exception e){}
          try{
	    // The reconnect advice is skipped when the player recorded as abandoning is this client.
	    if(Conti.idAbandona!=Conti.id){
	      f.mostrar(" ");
              f.mostrar(f.i18n("mErrorComs"),"b");
              f.mostrar(f.i18n("mEntraDeNuevo")+"...","b");
              }
            }
          catch(Exception ee){ee.printStackTrace();}
          try{
            Mensajes.mensaje.setEnabled(false);
            Mensajes.enviar.setEnabled(false);
            }
          catch(Exception e){}
          Interfaz.audioInicio.stop();
          f.sonidoError();
          f.esperar(500);
          f.sonidoError();
          }
        catch(java.io.IOException ex){
          f.mostrar("EXCEPCI\u00d3N NO RECOGIDA EN EL C\u00d3DIGO (Conti - Cliente): "+ex);
          f.enviar("CERRAR2Error11: "+ex);
          conectado=false;
          try{
            Mensajes.mensaje.setEnabled(false);
            Mensajes.enviar.setEnabled(false);
            }
          catch(Exception e){}
          ex.printStackTrace();
          }
        }
    // The socket is closed once, after whichever path cleared conectado.
    try{s.close();}
    catch(java.io.IOException e){}
    }

// VARIABLES DE INSTANCIA

  static java.net.Socket s;
  static java.io.DataInputStream in;
  static java.io.DataOutputStream out;
  static boolean conectado=false;
  static String ipServidor="";

  }
