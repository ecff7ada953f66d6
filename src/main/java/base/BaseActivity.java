package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common base of the splash, consent, permission and update screens.
 */
public abstract class BaseActivity extends AppCompatActivity {
}
