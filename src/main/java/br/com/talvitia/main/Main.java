/*
 * Starts the JavaFX application with a Weld container. init creates the container; start then
 * boots it and takes Aplicacao from it, so that object's injected fields are filled before control
 * passes to it.
 */
package br.com.talvitia.main;

import java.io.IOException;

import javafx.application.Application;
import javafx.stage.Stage;

import org.jboss.weld.environment.se.Weld;

public class Main extends Application {

	private Weld weld;

	public static void main(String[] args) {
		launch(args);
	}

	@Override
	public void init() throws Exception {
		weld = new Weld();
	}

	@Override
	public void start(Stage primaryStage) throws IOException {
		Aplicacao aplicacao = weld.initialize().instance().select(Aplicacao.class).get();
		aplicacao.start(primaryStage, this.getParameters());
	}

}
