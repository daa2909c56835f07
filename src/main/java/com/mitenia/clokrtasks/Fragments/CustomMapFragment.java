/*
 * Finds the device's position, shows its coordinates and a place name, and lets the user hand it
 * to the hosting activity. onCreateView first uses the last known GPS fix, then the network fix.
 * Failing both, it asks the first enabled provider for a single update on the main looper. Each
 * position goes through showLocation, which stores it, clears the old names and starts a
 * GeocodeTask; the task fills city and area only while its position is still current. The
 * use-location button passes city, area and coordinates to the activity, which must implement
 * LocationInterface. onDestroyView cancels any pending update.
 */
package com.mitenia.clokrtasks.Fragments;

import android.app.Fragment;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitenia.clokrtasks.R;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Shows the device's current position, named through the Geocoder, and hands it to the activity
 * (a LocationInterface) when the user chooses "Use this location".
 */
public class CustomMapFragment extends Fragment {

    private LinearLayout backButtonLayout;
    private TextView placeTextView, latLongTextView, useLocationTextView;
    private LocationManager locationManager;
    private Geocoder geocoder;
    /**
     * Latest position shown; it stays null until the first fix, and while it is null the
     * use-location button does nothing.
     */
    private Location location;
    /**
     * Names for location, reset at each new position and set by GeocodeTask; either may still be
     * null when handed to the activity.
     */
    private String city, area;

    public interface LocationInterface {
        void setAddress(String city, String location, double latitude, double longitude);
    }

    public CustomMapFragment() {
        // Required empty public constructor
    }

    /**
     * Only a new position matters here; changes in provider state are ignored.
     */
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location newLocation) {
            showLocation(newLocation);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_custom_map, container, false);
        backButtonLayout = (LinearLayout) view.findViewById(R.id.back_button_layout);
        placeTextView = (TextView) view.findViewById(R.id.custom_map_place_text_view);
        latLongTextView = (TextView) view.findViewById(R.id.custom_map_lat_long_text_view);
        useLocationTextView = (TextView) view.findViewById(R.id.use_location_text_view);

        backButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });

        useLocationTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to hand back until a position is known.
                if (location == null) {
                    return;
                }
                ((LocationInterface) getActivity()).setAddress(city, area, location.getLatitude(), location.getLongitude());
                // The address is handed over before the pop, so the activity has it before this
                // fragment is removed.
                getFragmentManager().popBackStack();
            }
        });

        geocoder = new Geocoder(getActivity(), Locale.getDefault());
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // A cached fix fills the screen at once, and GPS is tried before network.
        Location lastKnown = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (lastKnown == null) {
            lastKnown = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (lastKnown != null) {
            showLocation(lastKnown);
        } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // The update is delivered on the main looper, so onLocationChanged runs on the UI
            // thread and can touch views.
            locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, locationListener, Looper.getMainLooper());
        } else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, locationListener, Looper.getMainLooper());
        } else {
            // With no provider enabled nothing is requested, and location stays null.
            placeTextView.setText("Location is not available");
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels a pending single update, so the listener cannot call showLocation after the
        // views are gone.
        locationManager.removeUpdates(locationListener);
    }

    private void showLocation(Location newLocation) {
        location = newLocation;
        city = null;
        area = null;
        // Coordinates show at once; the place name follows when the geocode finishes.
        latLongTextView.setText(newLocation.getLatitude() + ", " + newLocation.getLongitude());
        // Each position starts its own task. Older tasks keep running, but onPostExecute drops
        // their results.
        new GeocodeTask().execute(newLocation);
    }

    /**
     * Names the place off the main thread; the result is shown on the main thread.
     */
    private class GeocodeTask extends AsyncTask<Location, Void, Address> {

        /**
         * The position this task names, compared by reference with the fragment's current
         * location.
         */
        private Location taskLocation;

        @Override
        protected Address doInBackground(Location... params) {
            taskLocation = params[0];
            try {
                // Asks for at most one address. The lookup may block, hence the background thread;
                // an IOException falls through to a null result.
                List<Address> addresses = geocoder.getFromLocation(taskLocation.getLatitude(), taskLocation.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    return addresses.get(0);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Address address) {
            // A newer position may have replaced the one this task named.
            if (taskLocation != location || getView() == null) {
                // Also drops the result when the view has been destroyed, since the text views
                // would no longer be shown.
                return;
            }
            // With no address, city and area stay null from showLocation.
            if (address == null) {
                placeTextView.setText("Unknown place");
                return;
            }
            // For area, the street comes first, then the sub-locality, then the first address
            // line; if none exists, area stays null.
            city = address.getLocality();
            if (address.getThoroughfare() != null) {
                area = address.getThoroughfare();
            } else if (address.getSubLocality() != null) {
                area = address.getSubLocality();
            } else if (address.getMaxAddressLineIndex() >= 0) {
                area = address.getAddressLine(0);
            }
            // Joins the parts that are not null: both give "city, area", one gives only that part,
            // and none gives empty text.
            placeTextView.setText((city != null ? city : "") + (city != null && area != null ? ", " : "") + (area != null ? area : ""));
        }
    }
}
