/*
 * Builds one reusable message panel, with a title, wrapped message text and an OK button, and lays
 * it over a caller's AnchorPane. mostraSucesso and mostraErro restyle the same nodes and attach
 * the panel. Clicking OK removes the panel from the pane given in the most recent call.
 */
package br.com.talvitia.main;

import br.com.talvitia.util.BaseView;
import br.com.talvitia.util.EstiloUtils;

import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.effect.InnerShadow;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.paint.CycleMethod;
import javafx.scene.paint.RadialGradient;
import javafx.scene.paint.Stop;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.Font;

public class MensagemView {

	/**
	 * Created on the first getInstancia call, so all callers share one set of nodes. A newer
	 * message replaces the text of the one shown before.
	 */
	private static MensagemView instancia;

	Label lblTitulo;
	Label lblMensagem;

	Button btnSair;

	Pane pane;

	Rectangle rectangle;
	RadialGradient radialGradient;

	/**
	 * The pane from the most recent show call; sair removes the panel from this one.
	 */
	AnchorPane anchorpane;

	private MensagemView() {

		Font fonteMensagem = new Font("Sanserif", 15);
		Font fonteTitulo = new Font("Sanserif", 30);

		lblTitulo = new Label();
		lblTitulo.setFont(fonteTitulo);
		lblTitulo.setTextFill(Color.YELLOW);
		lblTitulo.setLayoutX(0);
		lblTitulo.setLayoutY(0);
		lblTitulo.setPrefSize(390, 50);
		lblTitulo.setAlignment(Pos.CENTER);

		lblMensagem = new Label();
		lblMensagem.setFont(fonteMensagem);
		lblMensagem.setTextFill(Color.WHITE);
		lblMensagem.setLayoutX(10);
		lblMensagem.setLayoutY(15);
		lblMensagem.setPrefSize(390, 150);
		lblMensagem.setWrapText(true);

		InnerShadow innerShadow = new InnerShadow();

        // The handler reads btnSair only when an event fires, which is after the button below has
        // been created. It clears the button's effect and then shades the hovered node, which is
        // that same button.
        final EventHandler<MouseEvent> onMouseEnter = new EventHandler<MouseEvent>() {
            public void handle(MouseEvent me)
            {
                btnSair.setEffect(null);

                Node n = (Node)me.getSource();
                n.setEffect(innerShadow);
            }
        };

        final EventHandler<MouseEvent> onMouseExit = new EventHandler<MouseEvent>() {
            public void handle(MouseEvent me)
            {
                Node n = (Node)me.getSource();
                n.setEffect(null);
            }
        };

		btnSair = new Button("OK");
		btnSair.setPrefSize(120, 20);
		btnSair.setLayoutX(150);
		btnSair.setLayoutY(150);

        btnSair.setOnMouseEntered(onMouseEnter);
        btnSair.setOnMouseExited(onMouseExit);

		btnSair.setOnMouseClicked(event -> sair());

		pane = new Pane();
		// Subtracting half the panel's 420 width centres it horizontally. Subtracting its full 200
		// height puts its bottom edge at the vertical middle of the minimum window size.
		pane.setLayoutX((BaseView.LARGURA_MINIMO / 2.0) - 210);
		pane.setLayoutY((BaseView.ALTURA_MINIMO / 2.0) - 200);
		pane.setOpacity(1);
		
		rectangle = new Rectangle();
		rectangle.setStrokeWidth(1);
		rectangle.setWidth(420);
		rectangle.setHeight(200);		
		
		pane.setPrefSize(420, 200);
		pane.getChildren().addAll(rectangle, lblTitulo, lblMensagem, btnSair);

	}

	public static MensagemView getInstancia() {
		if (instancia == null) {
			instancia = new MensagemView();
		}

		return instancia;
	}

	public void mostraSucesso(AnchorPane anchorpane, String mensagem) {

		radialGradient = new RadialGradient(0, 0, 0, 0, 0, false, CycleMethod.NO_CYCLE,
				new Stop(0, Color.WHITESMOKE),new Stop(1,Color.CORNFLOWERBLUE));
		
		rectangle.setFill(radialGradient);
		btnSair.setStyle(EstiloUtils.botaoOk());
		
		this.anchorpane = anchorpane;

		lblTitulo.setText("AVISO");
		lblMensagem.setText(mensagem);

		// JavaFX rejects adding the same node twice to one children list. This check means
		// repeated calls only update the text and colours.
		if (!anchorpane.getChildren().contains(pane)) {
			try {
				anchorpane.getChildren().add(pane);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public void mostraErro(AnchorPane anchorpane, String mensagem) {

		radialGradient = new RadialGradient(0, 0, 0, 0, 0, false, CycleMethod.NO_CYCLE,
				new Stop(0, Color.RED),new Stop(1,Color.DARKRED));
		
		rectangle.setFill(radialGradient);
		btnSair.setStyle(EstiloUtils.botaoErro());
		
		this.anchorpane = anchorpane;

		lblTitulo.setText("ATENÇÃO");
		lblMensagem.setText(mensagem);

		if (!anchorpane.getChildren().contains(pane)) {
			try {
				anchorpane.getChildren().add(pane);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	private void sair() {
		anchorpane.getChildren().remove(pane);
	}
}
