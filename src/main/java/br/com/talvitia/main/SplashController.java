/*
 * Splash screen controller. When the FXML is initialized it shows the splash image, then a
 * background thread waits three seconds. After that, on the JavaFX thread, it opens the main menu
 * and hides the splash window.
 */
package br.com.talvitia.main;

import br.com.talvitia.menu.MenuPrincipalController;
import br.com.talvitia.util.BaseFxml;
import br.com.talvitia.util.ImagemFx;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.image.ImageView;

public class SplashController extends BaseFxml {

	@FXML
	private ImageView imgviewFundo;
	
	@Override
    public void initialize(URL location, ResourceBundle resources) {
		imgviewFundo.setImage(ImagemFx.getInstancia().getImgSplash());
		
		try {
			Thread espera = new Thread(() -> {
					try {
						Thread.sleep(3000);
					} catch (InterruptedException ex) {
						// An interrupt is only logged; the menu still opens, just earlier.
						Logger.getLogger(Aplicacao.class.getName()).log(Level.SEVERE, null, ex);
					}
					// Window changes must run on the JavaFX thread, so the waiting thread hands
					// them over with runLater.
					Platform.runLater(() -> {
						new MenuPrincipalController().mostraTela(getClass());
						imgviewFundo.getParent().getScene().getWindow().hide();
					});
				
			});
			espera.start();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
    }	
	
}
