package com.obsatro.business.logbook.tasks;

import com.obsatro.business.commons.tasks.Task;

public final class LoadVehicleTask extends Task {
    private final String name;

    public LoadVehicleTask(String vehicleName) {
        this.name = vehicleName;
    }

    @Override
    protected final Object doInBackground() {
        return this.name == null ? null : ((LogbookAppService) service).database.vehicleTable.findByDriver(name);
    }
}
