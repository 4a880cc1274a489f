/*
 * Builds a driving-aid disclaimer as a MessageTemplate with a back header and two actions. Each
 * action holds a ConsentClickHandler that sets TRUE or FALSE as the screen result and closes the
 * screen.
 */
package app.calsazo.car;

import androidx.car.app.CarContext;
import androidx.car.app.Screen;
import androidx.car.app.model.Action;
import androidx.car.app.model.CarColor;
import androidx.car.app.model.MessageTemplate;
import androidx.car.app.model.Template;

import java.util.Objects;

public final class ConsentScreen extends Screen {
    public ConsentScreen(CarContext carContext) {
        super(carContext);
    }

    @Override
    public final Template onGetTemplate() {
        MessageTemplate.Builder message = new MessageTemplate.Builder("La navigazione e gli avvisi sulle curve sono un aiuto alla guida, non la sostituiscono. Rispetta sempre il codice della strada.");
        message.setTitle("Prima di partire");
        // Leaving through the header back action runs neither handler, so setResult is never
        // called on that path.
        message.setHeaderAction(Action.BACK);
        Action.Builder acceptBuilder = new Action.Builder();
        acceptBuilder.setTitle("Accetto");
        // The same int serves as both the day and the dark colour, so the accept button looks the
        // same in both modes.
        CarColor green = CarColor.createCustom(-3561396, -3561396);
        Objects.requireNonNull(green);
        // setBackgroundColor checks the colour against the host's colour constraints.
        acceptBuilder.setBackgroundColor(green);
        acceptBuilder.setOnClickListener(new ConsentClickHandler(this, 0));
        message.addAction(acceptBuilder.build());
        Action.Builder cancelBuilder = new Action.Builder();
        cancelBuilder.setTitle("Annulla");
        // The cancel action sets no background colour, so the host draws it in its default style.
        cancelBuilder.setOnClickListener(new ConsentClickHandler(this, 1));
        message.addAction(cancelBuilder.build());
        return message.build();
    }
}
