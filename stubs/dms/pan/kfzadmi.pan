Stand-in fixture for the ACUCOBOL-GT runtime: panel file kfzadmi.pan
