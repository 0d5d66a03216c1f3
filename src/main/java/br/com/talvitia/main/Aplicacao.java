/*
 * Holds the running application's shared state: start stores this object as the static instance,
 * keeps the named command-line parameters and shows the injected splash screen. Other code reads
 * parameters through getParametroExterno, which returns an empty string when nothing is stored.
 * erroComunicacao logs a failure, warns the user and exits.
 */
package br.com.talvitia.main;

import com.arch.util.LogUtils;

import java.io.IOException;
import java.util.Map;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.stage.Stage;

import javax.inject.Inject;
import javax.swing.JOptionPane;

public final class Aplicacao {

	public static Aplicacao instancia;
	/**
	 * Named parameters from the last start call. Null before start and after resetParametros, and
	 * both cases make getParametroExterno return "".
	 */
	public static Map<String, String> parametros;
	
	@Inject
	private SplashController splashView;

	public static Aplicacao getInstancia() {
		return instancia;
	}

	public void start(Stage primaryStage, Application.Parameters parametros) throws IOException {
		instancia = this;
		Aplicacao.parametros = parametros.getNamed();
		splashView.mostraTela(null);

	}

	public void encerrar() {
		Platform.exit();
	}

	/**
	 * Para pegar parâmetros externos --key=value
	 * @param key -> Nome do Parâmetro
	 * @return -> Valor do parâmetro, ou vazio se não informado
	 */
	public String getParametroExterno(String key) {
		if (parametros == null)
			return "";

		String retorno = parametros.get(key);
		if (retorno == null)
			return "";

		return retorno;
	}

	/**
	 * Descarta os parâmetros externos recebidos.
	 */
	public void resetParametros() {
		parametros = null;
	}

	public void erroComunicacao(Exception e) {
		LogUtils.generate(e);
		// The Swing dialog is modal, so encerrar runs only after the user dismisses it.
		JOptionPane.showMessageDialog(null, "Problema de conexão com servidor. \n\n" + "Verifique sua conexão com a internet!", "Erro de Conexão", JOptionPane.ERROR_MESSAGE, null);
		encerrar();
	}

}
