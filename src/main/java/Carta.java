//-------------------------------------------------------------
// CARTA: valor 0 (comodín) o 1..13 (as..rey), palo 0..3
//-------------------------------------------------------------

final class Carta {

	private final int valor, palo;
	boolean sinValidar; // En las bajadas, pendiente de validar

	private Carta(int valor, int palo) {
		this.valor = valor;
		this.palo = palo;
	}

	int devValor() {
		return valor;
	}

	int devPalo() {
		return palo;
	}

	// Código de dos cifras: 10 + 13*palo + (valor-1) -> 10..61, comodín 62; otro -> null (99 = ninguna)
	static Carta deCode(int c) {
		if (c < 10 || c > 62)
			return null;
		if (c == 62)
			return new Carta(0, 0);
		return new Carta((c - 10) % 13 + 1, (c - 10) / 13);
	}

	static int code(Carta c) {
		if (c == null)
			return 99;
		return c.valor == 0 ? 62 : 10 + 13 * c.palo + c.valor - 1;
	}

	// Nombre de la carta para los mensajes: "7 de picas", "As de ...", "Comodín"
	@Override
	public String toString() {
		if (valor == 0)
			return f.i18n("mComodin");
		return (valor == 1 || valor > 10 ? f.i18n("mValor" + valor) : "" + valor) + " " + f.i18n("mPalo" + palo);
	}
}
