/*
 * Shows an about screen: the app's version number inside a formatted info text, plus support,
 * feedback and sales mail addresses. The addresses are made tappable only if some installed app
 * handles a mailto send intent; otherwise they stay plain text. The action bar's up arrow closes
 * the screen.
 */
package at.solvivel;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.MenuItem;
import android.widget.TextView;

import java.util.List;

public class Info extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        if(getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getResources().getText(R.string.activity_info_actionbar_title));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        TextView tvInfo = findViewById(R.id.activity_info_info);
        TextView tvMailSupport =findViewById(R.id.tvMailSupport);
        TextView tvMailFeedback =findViewById(R.id.tvMailFeedback);
        TextView tvMailSales =findViewById(R.id.tvMailSales);

        // Stays empty if the package lookup fails, in which case the info text is formatted with
        // an empty version.
        String version = "";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The info string resource is a format pattern whose placeholder receives the version
        // name.
        tvInfo.setText(String.format(getResources().getString(R.string.activity_info_info_text),version));

        /* Abfrage ob auf Telefonsystem ein Mailclient installiert */

        Intent mailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "user@mail.example", null));
        // Checks whether any activity can handle a mailto send. The answer decides which of the
        // two branches below fills the three text views.
        List<ResolveInfo> activities = getPackageManager().queryIntentActivities(mailIntent, 0);
        if(activities != null && activities.size() != 0){
            /* Mailobjekte schaffen */


            SpannableString mailSupport = new SpannableString(getResources().getText(R.string.activity_info_support_mail));
            // Linkify places link spans only over the parts of the text it recognizes as email
            // addresses; any surrounding words stay plain.
            Linkify.addLinks(mailSupport, Linkify.EMAIL_ADDRESSES);

            SpannableString mailFeedback = new SpannableString(getResources().getText(R.string.activity_info_feedback_mail));
            Linkify.addLinks(mailFeedback, Linkify.EMAIL_ADDRESSES);

            SpannableString mailSales = new SpannableString(getResources().getText(R.string.activity_info_sales_mail));
            Linkify.addLinks(mailSales, Linkify.EMAIL_ADDRESSES);

            /* Mailobjekte an TextView binden und einfügen */

            tvMailSupport.setText(mailSupport);
            // Each address view gets the ALL auto-link mask plus LinkMovementMethod. The movement
            // method is what lets a tap on a span open the mail app.
            tvMailSupport.setAutoLinkMask(Linkify.ALL);
            tvMailSupport.setMovementMethod(LinkMovementMethod.getInstance());

            tvMailFeedback.setText(mailFeedback);
            tvMailFeedback.setAutoLinkMask(Linkify.ALL);
            tvMailFeedback.setMovementMethod(LinkMovementMethod.getInstance());

            tvMailSales.setText(mailSales);
            tvMailSales.setAutoLinkMask(Linkify.ALL);
            tvMailSales.setMovementMethod(LinkMovementMethod.getInstance());
        }
        else{
            // Without a mail app the same three strings are shown as plain text, with no links.
            tvMailSupport.setText(getResources().getText(R.string.activity_info_support_mail));
            tvMailFeedback.setText(getResources().getText(R.string.activity_info_feedback_mail));
            tvMailSales.setText(getResources().getText(R.string.activity_info_sales_mail));
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate arrives as android.R.id.home and closes this screen.
        // Every item, including that one, is still passed on to super.
        switch(item.getItemId()){
            case android.R.id.home:
                finish();
                break;

            default: break;
        }
        return super.onOptionsItemSelected(item);
    }
}
