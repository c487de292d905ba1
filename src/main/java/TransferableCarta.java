import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

//-------------------------------------------------------------
// Lo que se arrastra: sin datos; el origen está en Interfaz.dragSource
// y las cartas en la selección de MiMano
//-------------------------------------------------------------

final class TransferableCarta implements Transferable {

	static final DataFlavor cartaFlavor = new DataFlavor(Carta.class, "Carta");

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { cartaFlavor };
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return cartaFlavor.equals(flavor);
	}

	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		if (!isDataFlavorSupported(flavor))
			throw new UnsupportedFlavorException(flavor);
		return null;
	}
}
