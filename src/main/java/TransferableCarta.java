final class TransferableCarta implements java.awt.datatransfer.Transferable{
  static java.awt.datatransfer.DataFlavor cartaFlavor=new java.awt.datatransfer.DataFlavor(Carta.class, "carta");
  public java.awt.datatransfer.DataFlavor[] getTransferDataFlavors(){return new java.awt.datatransfer.DataFlavor[]{cartaFlavor};}
  public boolean isDataFlavorSupported(java.awt.datatransfer.DataFlavor d){return cartaFlavor.equals(d);}
  public Object getTransferData(java.awt.datatransfer.DataFlavor d){return null;}
  }
