public final class HiloTemporizador implements Runnable{

// MÉTODOS RUN

  private volatile Thread hilo;

  public HiloTemporizador(){
    // Se crea en cada PASSWD aceptado: el anterior, si lo hay, se para
    try{Conti.temporizador.stop();}
    catch(Exception e){}
    start();
    }

  public final void start(){
    hilo=new Thread(this);
    hilo.start();
    }

  public final void stop(){
    hilo=null;
    }

  // Cuenta los segundos desde el último mensaje del servidor (reiniciar=true, puesto en cada
  // recepción, vuelve a empezar); tras un silencio de SILENCIO segundos le pide una señal de vida.
  public void run(){
    Thread esta=Thread.currentThread();
    int segs=0;
    while(hilo==esta){
      f.esperar(1000);
      if(reiniciar){
        reiniciar=false;
        segs=0;
        }
      else if(++segs>=SILENCIO){
        f.enviar("ECOECO");
        segs=0;
        }
      }
    }

// VARIABLES DE INSTANCIA

  static final int SILENCIO=60;
  volatile boolean reiniciar;

  }
