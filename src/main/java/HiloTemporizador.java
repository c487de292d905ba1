final class HiloTemporizador{
  volatile boolean reiniciar;
  void stop(){}
  }
