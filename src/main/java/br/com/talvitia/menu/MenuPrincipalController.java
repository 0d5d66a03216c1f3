/*
 * Main menu controller. initialize fills labels with the operating system and computer name and
 * sets up a paged carousel of preview images. Each carousel page and each FXML button action leads
 * to one of three creators. Each creator sets the static default logic type on LogicaController
 * before opening that screen, so the choice is already in place when the screen appears.
 */
package br.com.talvitia.menu;

import br.com.talvitia.logica.LogicType;
import br.com.talvitia.logica.LogicaController;
import br.com.talvitia.util.BaseFxml;
import br.com.talvitia.util.ImagemFx;

import com.arch.bundle.BundleUtils;
import com.arch.util.AmbienteUtils;

import java.net.URL;
import java.net.UnknownHostException;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Pagination;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.Separator;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.VBox;
import javafx.util.Callback;

import javax.inject.Singleton;

@Singleton
public class MenuPrincipalController extends BaseFxml {

	@FXML
	private AnchorPane anchorpane;
	
	@FXML
	private ImageView imageViewSairMinimizar;

	@FXML
	private Label labelWorkingCopy;
	
	@FXML
	private Label labelUrlGpd;

	@FXML
	private Pagination pagination;
	
	@FXML
	private ProgressIndicator progressIndicator;

	private Image[] images = new Image[4];

	public void initialize(URL url, ResourceBundle rb) {
		progressIndicator.setVisible(false);
		imageViewSairMinimizar.setImage(ImagemFx.getInstancia().getImgSairMinimizar());
		
		labelUrlGpd.setText(BundleUtils.messageBundle("label.systemOperation") + ": "+ AmbienteUtils.sistemaOperacional().name());
		try {
			// Resolving the host name can throw UnknownHostException. The exception is only
			// printed, and the label keeps its previous text.
			labelWorkingCopy.setText(BundleUtils.messageBundle("label.nameComputer") + ": "+ AmbienteUtils.nomeComputador());
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}

		configImages();

	}

	public void buttonPesquisaAction(ActionEvent event) {
		criaPesquisa();
	}

	public void buttonCrudAction(ActionEvent event) {
		criaCrud();
	}

	public void buttonMestreDetalheAction(ActionEvent event) {
		criaMestreDetalhe();
	}
	
	public void sairMinimizarClicked(MouseEvent mouseEvent) {
		fecharMinimizar(mouseEvent);
	}

	private void configImages() {

		// Images load synchronously from the classpath, with background loading off. A missing
		// resource makes getResource return null and toExternalForm throw.
		images[0] = new Image(
				MenuPrincipalController.class.getResource("/logica/pesquisa.png").toExternalForm(), false);
		images[1] = new Image(
				MenuPrincipalController.class.getResource("/logica/crud.png").toExternalForm(), false);
		images[2] = new Image(
				MenuPrincipalController.class.getResource("/logica/mestreDetalhe.png").toExternalForm(), false);
		
		// Pagination calls this factory with the index of the page it is about to display.
		pagination.setPageFactory(new Callback<Integer, Node>() {
			@Override
			public Node call(Integer pageIndex) {
				return createImagePrints(pageIndex);
			}
		});

	}

	private VBox createImagePrints(int pageIndex) {
		final VBox box = new VBox();

		final ImageView imageView = new ImageView(images[pageIndex]);
		// Both fit sizes are set and preserveRatio stays at its default of false, so each image is
		// stretched to 1000 by 550.
		imageView.setFitWidth(1000);
		imageView.setFitHeight(550);
		box.setAlignment(Pos.CENTER);

		final Button button = new Button();
		// Page 0 creates a search logic, page 1 a CRUD, and any other index a master-detail.
		if (pageIndex == 0) {

			button.setOnAction(event ->  criaPesquisa());

			button.setText(BundleUtils.messageBundle("label.createLogicSearch"));

		} else if (pageIndex == 1) {

			button.setOnAction(event ->  criaCrud());

			button.setText(BundleUtils.messageBundle("label.createLogicCrud"));

		} else {
			

			button.setOnAction(event ->  criaMestreDetalhe());
			
			button.setText(BundleUtils.messageBundle("label.createLogicMasterDetail"));
		}

		// Two 50-pixel separators space the button away from the image above and from the area
		// below.
		final Separator separator = new Separator();
		separator.setPrefHeight(50);
		final Separator separator2 = new Separator();
		separator2.setPrefHeight(50);

		box.getChildren().addAll(imageView, separator, button, separator2);

		return box;
	}

	private void criaPesquisa() {
		// Only the logic type differs between the three creators; each builds a fresh
		// LogicaController and shows it.
		LogicaController.logicaPadrao = LogicType.SEARCH;
		new LogicaController().mostraTela(getClass());
	}
	
	private void criaMestreDetalhe() {
		LogicaController.logicaPadrao = LogicType.MASTER_DETAIL;
		new LogicaController().mostraTela(getClass());
	}
	
	private void criaCrud() {
		LogicaController.logicaPadrao = LogicType.CRUD;
		new LogicaController().mostraTela(getClass());
	}

}
