import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Registrar un usuario nuevo: comprueba los datos, pregunta al servidor si el nombre y el e-mail
 * están libres (LIBRE), lo crea (NUEVO), hace elegir el avatar y entra como tras PASSWD.
 */
final class VentanaNuevo extends JDialog {
	private JTextField usuario = new JTextField(15), email = new JTextField(15), loc = new JTextField(15);
	private JPasswordField clave = new JPasswordField(15);
	private JLabel mensaje = new JLabel(" ");

	VentanaNuevo(JFrame v) {
		super(v, f.i18n("iNuevoUsuario"), true);
		VentanaCambiar.montar(this, new String[] {"iUsuario", "iContrasena", "iEMail", "iLocalidad"},
			new JComponent[] {usuario, clave, email, loc}, mensaje, evt -> accionBotonOK());
	}

	private void accionBotonOK() {
		String n = f.verificarUsuario(usuario.getText()), c = new String(clave.getPassword()), e = email.getText().trim(), l = loc.getText().trim();
		usuario.setText(n);
		if (!f.usuarioValido(n)) aviso("iUsuarioNoValido");
		else if (c.isEmpty()) aviso("iClaveVacia");
		else if (!f.eMailValido(e)) aviso("iEMailNoValido");
		else if (!f.locValido(l)) aviso("iLocNoValida");
		else {
			Inicio.libreRecibido = false;
			f.enviar("LIBRE " + n + " " + e);
			while (!Inicio.libreRecibido) f.esperar(50);
			if (!Inicio.usuarioLibreOK) aviso("iUsuarioOcupado");
			else if (!Inicio.eMailLibreOK) aviso("iEMailOcupado");
			else {
				Inicio.nuevoRecibido = false;
				f.enviar("NUEVO " + n + " " + f.toMD5(c) + e + " " + l);
				while (!Inicio.nuevoRecibido) f.esperar(50);
				if (!Inicio.usuarioNuevoOK) aviso("iNuevoNoOK");
				else {
					dispose();
					Inicio.nombre = n;
					Inicio.clave = f.toMD5(c);
					// Como HiloConti: se reabre hasta que haya avatar, antes de la bienvenida (Inicio.F)
					do new VentanaAvatar(Conti.ventanaInicio); while (Inicio.avatar.equals("-"));
					VentanaCambiar.entrar();
				}
			}
		}
	}

	private void aviso(String clave) {
		VentanaCambiar.aviso(this, mensaje, clave);
	}
}
