/*
 * Reads a "|"-separated text file line by line and turns each non-blank line into one customer
 * paired with one vehicle. Each row is split once, the customer is parsed from column 0 and the
 * vehicle from column 39.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.bean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class CustomerVehicleBean {

	private CustomerBean customer;

	private VehicleBean vehicle;

	/**
	 * Decodes the file as ISO-8859-1 and skips blank or whitespace-only lines. The first line that
	 * fails ends the read with its exception, so no partial list is returned; try-with-resources
	 * still closes the reader.
	 */
	public static List<CustomerVehicleBean> parse(File file) throws IOException, ParseException {
		List<CustomerVehicleBean> list = new ArrayList<>();

		try (BufferedReader bIn = new BufferedReader(new InputStreamReader(new FileInputStream(file), "ISO8859-1"))) {
			String line = null;
			while ((line = bIn.readLine()) != null) {
				// Trimming here also strips spaces from the first and last columns before the
				// split.
				line = line.trim();
				if (line.equals(""))
					continue;
				list.add(CustomerVehicleBean.parse(line));
			}
		}

		return list;
	}

	public static CustomerVehicleBean parse(String lineOfData) throws ParseException {
		String[] data = lineOfData.split("\\|", -1);
		// 54 columns = 39 customer columns from 0 plus 15 vehicle columns from 39. The limit -1
		// keeps trailing empty columns.
		if (data.length != 54) {
			throw new IllegalArgumentException("Die Daten entsprechen nicht dem erwarteten Format");
		}
		CustomerVehicleBean item = new CustomerVehicleBean();
		item.customer = CustomerBean.parse(data, 0);
		item.vehicle = VehicleBean.parse(data, 39);

		return item;
	}

	public CustomerBean getCustomer() {
		return customer;
	}

	public void setCustomer(CustomerBean customer) {
		this.customer = customer;
	}

	public VehicleBean getVehicle() {
		return vehicle;
	}

	public void setVehicle(VehicleBean vehicle) {
		this.vehicle = vehicle;
	}

}
