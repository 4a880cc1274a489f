package app.calsazo.car;

import androidx.car.app.CarContext;
import androidx.car.app.model.Action;
import androidx.car.app.model.CarColor;
import androidx.car.app.model.CarText;
import androidx.car.app.model.OnClickDelegateImpl;

import constraints.ColorConstraints;

import java.util.Objects;

public final class ConsentScreen extends androidx.car.app.x_2 {
    public ConsentScreen(CarContext carContext) {
        super(carContext);
    }

    @Override
    public final androidx.car.app.model.d0_2 h() {
        androidx.car.app.model.x_2 message = new androidx.car.app.model.x_2("La navigazione e gli avvisi sulle curve sono un aiuto alla guida, non la sostituiscono. Rispetta sempre il codice della strada.");
        message.d("Prima di partire");
        message.c(Action.BACK);
        androidx.car.app.model.a_2 acceptBuilder = new androidx.car.app.model.a_2();
        acceptBuilder.a = CarText.create("Accetto");
        CarColor green = CarColor.createCustom(-3561396, -3561396);
        ColorConstraints colorConstraints = ColorConstraints.DEFAULT;
        Objects.requireNonNull(green);
        colorConstraints.validate(green);
        acceptBuilder.d = green;
        acceptBuilder.c = OnClickDelegateImpl.create(new ConsentClickHandler(this, 0));
        message.a(acceptBuilder.a());
        androidx.car.app.model.a_2 cancelBuilder = new androidx.car.app.model.a_2();
        cancelBuilder.a = CarText.create("Annulla");
        cancelBuilder.c = OnClickDelegateImpl.create(new ConsentClickHandler(this, 1));
        message.a(cancelBuilder.a());
        return message.b();
    }
}
