import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.Timer;

/**
 * Editar la cuenta: pide los datos al servidor (DATOS), los muestra cuando llegan y guarda los
 * cambios (EDITAR). La contraseña se muestra como llega, en MD5; si no se cambia se envía igual.
 */
final class VentanaEditar extends JDialog {
	static String clave, email, loc; // Escritos por HiloConti al llegar DATOS
	static JLabel mensaje2 = new JLabel(); // Existe antes de enviar DATOS: HiloConti lo borra al llegar

	private JPasswordField tClave = new JPasswordField(15);
	private JTextField tEmail = new JTextField(15), tLoc = new JTextField(15);

	VentanaEditar(JFrame v) {
		super(v, f.i18n("iEditar"), true);
		mensaje2.setText(f.i18n("iCargandoDatos"));
		Inicio.datosRecibidos = false;
		new Timer(100, evt -> {
			if (Inicio.datosRecibidos) {
				((Timer) evt.getSource()).stop();
				tClave.setText(clave);
				tEmail.setText(email);
				tLoc.setText(loc);
			}
		}).start();
		f.enviar("DATOS ");
		VentanaCambiar.montar(this, new String[] {"iContrasena", "iEMail", "iLocalidad"},
			new JComponent[] {tClave, tEmail, tLoc}, mensaje2, evt -> accionBotonOK());
	}

	private void accionBotonOK() {
		String c = new String(tClave.getPassword()), e = tEmail.getText().trim(), l = tLoc.getText().trim();
		if (c.isEmpty()) VentanaCambiar.aviso(this, mensaje2, "iClaveVacia");
		else if (!f.eMailValido(e)) VentanaCambiar.aviso(this, mensaje2, "iEMailNoValido");
		else if (!f.locValido(l)) VentanaCambiar.aviso(this, mensaje2, "iLocNoValida");
		else {
			if (!c.equals(clave)) c = f.toMD5(c); // Contraseña nueva
			Inicio.editarRecibido = false;
			f.enviar("EDITAR" + c + e + " " + l);
			while (!Inicio.editarRecibido) f.esperar(50);
			if (Inicio.usuarioEditarOK) {
				Inicio.clave = c;
				Inicio.escribirPropiedades();
				dispose();
				PanelChat.mostrar(f.i18n("iEditarOK"));
			} else VentanaCambiar.aviso(this, mensaje2, "iEditarNoOK");
		}
	}
}
