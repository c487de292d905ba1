/**
 * Discards the first selected card on its own thread and sets Conti.hiloDescartarseOn while doing
 * so. If the turn started less than 3000 ms ago and Conti.pisada is false, it warns the player and
 * pads the delay. It then sends "SOLTAR" with the card code when the code is below 99.
 */
public final class HiloDescartarse implements Runnable{

// MÉTODOS RUN

  private volatile Thread hilo;

  public HiloDescartarse(){
    start();
    }

  public final void start(){
    hilo=new Thread(this);
    hilo.start();
    }

  public final void stop(){
    hilo=null;
    }

  public void run(){
    Conti.hiloDescartarseOn=true;
    auxCarta=MiMano.miMano.extraer(MiMano.posSeleccionadas[0]);
    MiMano.indice=0;
    Interfaz.repintarMano();
    auxInt=(int)(System.currentTimeMillis()-HiloConti.tInicioTurno);
    if(!Conti.pisada&&auxInt<3000){
      Mensajes.mostrar_(f.i18n("mEsperaSegs")+". ","b");
      Mensajes.mostrar(f.i18n("mDaleTiempo")+".");
      if(Inicio.sonido)
        f.audioTomar();
      // For example, 1000 ms elapsed pads until 3000, about 2000 ms more. 2600 ms elapsed pads
      // until 3500, about 900 ms more.
      if(auxInt<2500)
        while(auxInt<3000){
          f.esperar(100);
           auxInt+=100;
          }
      else
        while(auxInt<3500){
          f.esperar(100);
          auxInt+=100;}}
    auxInt=Carta.code(auxCarta);
    if(auxInt<99)
      f.enviarSiJug("SOLTAR"+auxInt);
    }

// VARIABLES DE INSTANCIA

  private Carta auxCarta;
  private int auxInt;

  }
